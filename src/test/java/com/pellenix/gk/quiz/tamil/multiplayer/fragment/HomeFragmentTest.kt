/*
 * Tests the home tab of the main screen against the test server. It covers the profile header and
 * ad slots, pending challenge requests, ongoing challenges split by whose turn it is, and the
 * profile dialog with results, avatar, name and account deletion. challenge builds server state
 * directly through the API: it creates a challenge, accepts it and submits a number of turns. Each
 * test therefore opens the home screen only after its data exists. row lays out the whole window
 * before reading a list row, because some lists sit in the activity and others in dialogs.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.fragment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.activity.ChallengeScoreActivity
import com.pellenix.gk.quiz.tamil.multiplayer.activity.MainActivity
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api get() = Api().getApiInterface(app)
    /**
     * Statuses in play order; each submission sends the status that follows the submitter's turn.
     */
    private val turns = listOf("P1_R1_TURN", "P2_R1_TURN", "P1_R2_TURN", "P2_R2_TURN", "P1_R3_TURN", "P2_R3_TURN", "Completed")

    @Before
    fun setUp() = TestServer.start(app)

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)

    /** [p1] challenges [p2], who accepts; then [turns] submissions alternate [s1] (p1) and [s2] (p2). */
    private fun challenge(p1: Auth, p2: Auth, turns: Int = 0, s1: String = "1, 0, 1", s2: String = "1, 0, 1"): String {
        api.createChallenge(p1.accessId!!, p1.id!!, p2.id!!, p1.content!!.name!!, p2.content!!.name!!).execute()
        val id = api.getChallengeRequest(p2.accessId!!, p2.id!!).execute().body()!!.content!!.requests!![0].id!!
        // Accepting sets the challenge to p1's first turn.
        api.updateChallengeStatus(p2.accessId!!, id, "P1_R1_TURN").execute()
        for (i in 0 until turns) {
            // Even submissions are p1's and odd ones p2's, matching the alternating turn order.
            val (who, s) = if (i % 2 == 0) p1 to s1 else p2 to s2
            // this.turns[i + 1] is the status after this submission: p1's first submission sends
            // P2_R1_TURN and p2's sixth sends Completed. The score is the count of ones, so "1, 0,
            // 1" gives 2.
            api.submitChallenge(who.accessId!!, id, this.turns[i + 1], s, s.count { it == '1' }).execute()
        }
        return id
    }

    /** Lays out the window holding [rv] and returns its row [i]. */
    private fun row(rv: RecyclerView, i: Int): View {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // The root is measured at 1080 by 1920 so lists in dialogs and in the activity alike get
        // laid out; idling then runs posted layout work before the holder lookup.
        rv.rootView.measure(spec(1080), spec(1920))
        rv.rootView.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun dialog() = ShadowDialog.getLatestDialog()

    @Test
    fun headerShowsServerProfileAndUpgradeForNonMembers() {
        val me = TestServer.user(app, "Hero")
        api.updateCoins(me.accessId!!, 25, "add").execute()
        api.updateLevel(me.accessId!!, 2).execute()
        // One submission of "1, 1, 0" gives this user 2 points, which the header is expected to
        // show as the score.
        challenge(me, TestServer.user(app, "Foe", false), 1, "1, 1, 0")
        val a = home()
        // The wait covers the profile load; 25 coins added to a new user show as 125.
        TestServer.waitUntil { a.text(R.id.tv_coins) == "125 Coins" }
        assertEquals("Level 2", a.text(R.id.tv_level))
        assertEquals("Score : 2", a.text(R.id.tv_score))
        assertEquals("Hero", a.text(R.id.tv_player_name))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_upgrade).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_premium).visibility)
        // Non-members see the upgrade card and the banner, and a native ad is inflated into the
        // placeholder.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.adView).visibility)
        val ads = a.findViewById<ViewGroup>(R.id.fl_adplaceholder)
        TestServer.waitUntil { ads.childCount == 1 }
        val ad = ads.getChildAt(0)
        assertEquals("Stand-in ad", ad.text(R.id.ad_headline))
        assertTrue(ad.text(R.id.ad_body).isNotEmpty())
        assertEquals("Stand-in", ad.findViewById<Button>(R.id.ad_call_to_action).text.toString())
        // The loaded ad has no icon, so its icon view is hidden.
        assertEquals(View.GONE, ad.findViewById<View>(R.id.ad_app_icon).visibility)
    }

    @Test
    fun membersSeeNoUpgradeCardOrBanner() {
        TestServer.user(app, "Vip")
        SharedPreferenceUtils(app).setVipMember(true)
        val a = home()
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_upgrade).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_premium).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.adView).visibility)
        // Idling gives any ad load time to run before checking that nothing was added.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, a.findViewById<ViewGroup>(R.id.fl_adplaceholder).childCount)
    }

    @Test
    fun pendingRequestsOpenDialogToAcceptAndReject() {
        val me = TestServer.user(app, "Me")
        for (name in listOf("Ann", "Bob")) {
            val p = TestServer.user(app, name, false)
            // Ann's request is sent before Bob's.
            api.createChallenge(p.accessId!!, p.id!!, me.id!!, name, "Me").execute()
        }
        val a = home()
        TestServer.waitUntil { dialog()?.findViewById<View>(R.id.rv_request) != null }
        val requests = dialog()
        val rv = requests.findViewById<RecyclerView>(R.id.rv_request)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.card_request).visibility)
        // Bob's later request is listed first.
        assertEquals("Bob", row(rv, 0).text(R.id.tv_name))
        row(rv, 0).findViewById<View>(R.id.btn_accept).performClick()
        // Accepting removes the request from the dialog's list, leaving Ann.
        TestServer.waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("Accepted challenge request.", ShadowToast.getTextOfLatestToast())
        assertEquals("Ann", row(rv, 0).text(R.id.tv_name))
        row(rv, 0).findViewById<View>(R.id.btn_reject).performClick()
        // Rejecting the last request closes the dialog and hides the request card.
        TestServer.waitUntil { !requests.isShowing }
        assertEquals("Cancelled challenge request.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.card_request).visibility)
        // Bob's challenge is in play, Ann's is neither pending nor in play: cancelled.
        val ongoing = api.getOnGoingChallenges(me.accessId!!, me.id!!).execute().body()!!.content!!.challenges!!
        assertEquals(listOf("Bob" to "P1_R1_TURN"), ongoing.map { it.player1Name to it.status })
        assertTrue(api.getChallengeRequest(me.accessId!!, me.id!!).execute().body()!!.content!!.requests!!.isEmpty())
    }

    @Test
    fun ongoingChallengesSplitByTurnAndOpenScore() {
        val me = TestServer.user(app, "Me")
        // In this challenge me is player 1, so P1_R1_TURN is my turn; in Yuri's challenge me is
        // player 2 and must wait.
        val mine = challenge(me, TestServer.user(app, "Xena", false))
        challenge(TestServer.user(app, "Yuri", false), me)
        val a = home()
        val yours = a.findViewById<RecyclerView>(R.id.rv_your_turn)
        val others = a.findViewById<RecyclerView>(R.id.rv_ongoing_challenge)
        TestServer.waitUntil { yours.adapter != null && others.adapter != null }
        assertEquals(1, yours.adapter!!.itemCount)
        assertEquals(1, others.adapter!!.itemCount)
        assertEquals(listOf("Xena", "Your Turn"), row(yours, 0).let { listOf(it.text(R.id.tv_name), it.text(R.id.tv_status)) })
        assertEquals(listOf("Yuri", "Opponent Turn"), row(others, 0).let { listOf(it.text(R.id.tv_name), it.text(R.id.tv_status)) })
        // Tapping a your-turn row opens the score screen with that challenge's id.
        row(yours, 0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(ChallengeScoreActivity::class.java.name, next.component!!.className)
        assertEquals(mine, next.getStringExtra("id"))
    }

    @Test
    fun profileDialogListsResultsAndRequestsDeletion() {
        val me = TestServer.user(app, "Me")
        val foe = TestServer.user(app, "Foe", false)
        // Three finished challenges of six submissions each: me wins 9 to 0 as player 1, loses 3
        // to Foe's 9 as player 2, and draws 6 to 6 on the default scores.
        val won = challenge(me, foe, 6, "1, 1, 1", "0, 0, 0")
        challenge(foe, me, 6, "1, 1, 1", "0, 1, 0")
        challenge(me, foe, 6)
        val a = home()
        a.findViewById<View>(R.id.iv_profile).performClick()
        val profile = dialog()
        assertEquals("Player Id: ${me.content!!.playerId}", profile.window!!.decorView.text(R.id.tv_player_id))
        val rv = profile.findViewById<RecyclerView>(R.id.rv_recent_complete_challenge)
        TestServer.waitUntil { rv.adapter != null }
        val rows = (0..2).map { row(rv, it).run { listOf(text(R.id.tv_player1), text(R.id.tv_score), text(R.id.tv_result)) } }
        // Rows list the newest challenge first, with the opponent's name and totals in player 1 :
        // player 2 order.
        assertEquals(listOf(listOf("Foe", "6 : 6", "Draw"), listOf("Foe", "9 : 3", "LOSE"), listOf("Foe", "9 : 0", "WON")), rows)
        // Row 2 is the oldest challenge, the one me won.
        row(rv, 2).performClick()
        assertEquals(won, shadowOf(a).nextStartedActivity.getStringExtra("id"))

        profile.findViewById<View>(R.id.btn_delete_account).performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling lets the chooser start before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail body is expected to carry the user's player id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(me.content!!.playerId!!))
    }

    @Test
    fun newAvatarAndNameAreSavedAndShown() {
        TestServer.user(app, "Old")
        val name = "New${System.nanoTime()}"
        val a = home()
        a.findViewById<View>(R.id.iv_profile).performClick()
        val profile = dialog()
        profile.findViewById<View>(R.id.rl_profile).performClick()
        val avatars = dialog()
        val rv = avatars.findViewById<RecyclerView>(R.id.rv_avatars)
        TestServer.waitUntil { rv.adapter != null }
        // Row 1 is the second avatar; picking it closes the picker and stores that avatar's image
        // address.
        row(rv, 1).performClick()
        TestServer.waitUntil { !avatars.isShowing }
        assertEquals("https://avatars.example/2.png", SharedPreferenceUtils(app).getProfileImage())

        profile.findViewById<View>(R.id.card_name).performClick()
        val edit: Dialog = dialog()
        // The name is typed with surrounding spaces, and the screen and server are expected to
        // show it trimmed.
        edit.findViewById<EditText>(R.id.et_name).setText(" $name ")
        edit.findViewById<View>(R.id.btn_update).performClick()
        TestServer.waitUntil { !edit.isShowing }
        assertEquals(name, profile.window!!.decorView.text(R.id.tv_name))
        profile.dismiss()
        // Dismissing the profile dialog and idling lets the header show the new name.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(name, a.text(R.id.tv_player_name))

        val peer = TestServer.user(app, "Peer", false)
        // Another user searches all players by the unique new name, so single() holds, and the
        // result shows that name and avatar were saved on the server.
        val saved = api.getPlayers(peer.accessId!!, peer.id!!, "all", "0", name).execute().body()!!.content!!.players!!.single()
        assertEquals(name, saved.name)
        assertEquals("https://avatars.example/2.png", saved.profileImage)
    }
}
