/*
 * Drives the challenge invite screen against the test server, from a player search to a delivered
 * request. One test creates three users, searches for a uniquely named rival, checks its row and
 * sends a challenge. It then reads the rival's pending requests through the API to confirm who
 * sent it. The same screen is reused afterwards for two failure paths, a refused access id and a
 * lost network, so the steps must run in this order.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.PlayersAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChallengeInviteActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestServer.start(app)

    @Test
    fun searchedPlayerIsInvitedAndGetsTheRequest() {
        TestServer.user(app, "Bystander", store = false)
        TestServer.user(app, "Inviter")
        // The nanosecond suffix keeps the name unique across runs, so the search is expected to
        // return exactly this one player.
        val name = "Rival${System.nanoTime()}"
        val rival = TestServer.user(app, name, store = false)
        val activity = Robolectric.buildActivity(ChallengeInviteActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_players)
        // The adapter appears only once the first player list has loaded; searching before that
        // would race the initial load.
        TestServer.waitUntil { rv.adapter != null }

        activity.findViewById<EditText>(R.id.et_query).setText(name)
        activity.findViewById<View>(R.id.iv_search).performClick()
        TestServer.waitUntil { (rv.adapter as PlayersAdapter).playersList.map { it.name } == listOf(name) }
        // Measuring and laying out the list creates its view holders; without this, row 0 has no
        // holder to return.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 1000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(rival.content!!.playerId, row.findViewById<TextView>(R.id.tv_player_id).text.toString())
        row.findViewById<View>(R.id.btn_challenge).performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "Challenge request sent to $name" }
        // Inviter is the only user created with the default store argument, and the rival's
        // requests must name Inviter, so the request comes from the stored user.
        val requests = Api().getApiInterface(app).getChallengeRequest(rival.accessId!!, rival.id!!)
            .execute().body()!!.content!!.requests!!
        assertEquals(listOf("Inviter"), requests.map { it.name })

        // A server error shows its message in a dialog.
        SharedPreferenceUtils(app).setAccessId("unknown")
        // The same row is clicked again after the stored access id is replaced, so this request
        // carries an id the server refuses.
        row.findViewById<View>(R.id.btn_challenge).performClick()
        TestServer.waitUntil {
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text == "Invalid access id"
        }

        // Offline, searching only says so.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Empty network capabilities make the active network report no connectivity; the toast is
        // checked without waiting because the offline path answers at once.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        activity.findViewById<View>(R.id.iv_search).performClick()
        assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast())
    }
}
