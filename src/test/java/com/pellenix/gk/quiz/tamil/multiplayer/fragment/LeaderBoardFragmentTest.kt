/*
 * Robolectric test of the leaderboard tab in MainActivity: after TestServer.start in setUp and
 * four TestServer.user calls, it selects the leaderboard item in the bottom navigation, waits for
 * the ranking list, and compares the adapter's scores with scores fetched straight from the server
 * API, first for "multiplayer" and then, after clicking the single-player button, for
 * "singleplayer". Medal images are read from laid-out rows through Robolectric shadows, so the
 * list has to be measured and laid out before the rows are inspected.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.fragment

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.activity.MainActivity
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.LeaderboardAdapter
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

@RunWith(RobolectricTestRunner::class)
class LeaderBoardFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start(app)
    }

    /** Scores the server ranks for [type], best first. */
    private fun serverScores(type: String) = Api().getApiInterface(app)
        .getRanking(SharedPreferenceUtils(app).getAccessId(), type).execute().body()!!.content!!.players!!.map { it.score }

    /** Medal drawable shown on each laid-out row, 0 when hidden. */
    private fun medals(rv: RecyclerView): List<Int> {
        // Measuring and laying out with exact sizes makes the RecyclerView create its child rows;
        // without these calls childCount would stay 0 and the medal list would be empty.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 4000)
        // Only rows that fit in the 4000 px box are counted, so the result can be shorter than the
        // adapter's list.
        return (0 until rv.childCount).map {
            val medal = rv.getChildAt(it).findViewById<ImageView>(R.id.iv_medal)
            // createdFromResId gives the drawable's resource id, so visible medals compare
            // directly with R.drawable ids and hidden ones become 0.
            if (medal.visibility == View.VISIBLE) shadowOf(medal.drawable).createdFromResId else 0
        }
    }

    @Test
    fun multiplayerWithMedalsThenSinglePlayerWithout() {
        // Together with "Ranked" this gives at least four rows, so take(4) always has a fourth
        // entry to check for "no medal".
        repeat(3) { TestServer.user(app, "Ranker$it", store = false) }
        TestServer.user(app, "Ranked")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_leaderboard
        lateinit var rv: RecyclerView
        TestServer.waitUntil {
            // The elvis return keeps waiting while the list is not yet in the view tree; rv is
            // assigned only once the list is found.
            rv = activity.findViewById(R.id.rv_ranking) ?: return@waitUntil false
            rv.visibility == View.VISIBLE
        }
        var adapter = rv.adapter as LeaderboardAdapter
        assertEquals(serverScores("multiplayer"), adapter.playerList.map { it.score })
        val shown = medals(rv)
        assertEquals(listOf(R.drawable.medal_gold, R.drawable.medal_silver, R.drawable.medal_bronze, 0), shown.take(4))
        // With four rows, shown is [gold, silver, bronze, 0]: drop(3) is [0], which equals List(1)
        // { 0 }, so every row from the fourth on must have no medal.
        assertEquals(List(shown.size - 3) { 0 }, shown.drop(3))

        activity.findViewById<View>(R.id.rbtn_single_player).performClick()
        // The old list was already visible, so the wait also needs a new adapter instance
        // (reference check); checking visibility alone would pass at once with multiplayer data.
        TestServer.waitUntil { rv.adapter !== adapter && rv.visibility == View.VISIBLE }
        adapter = rv.adapter as LeaderboardAdapter
        assertEquals(serverScores("singleplayer"), adapter.playerList.map { it.score })
        val unranked = medals(rv)
        // No row in the single-player ranking may show a medal, whatever its position.
        assertEquals(List(unranked.size) { 0 }, unranked)
    }
}
