/*
 * Plays a full three-round challenge between two fresh users through the score and quiz screens.
 * Along the way it checks the score screen, coin charges, the completed-challenge row, the
 * video-ad path and the opponent notification. Each test starts from a challenge in p1's first
 * turn, built directly through the API in setUp. The helpers write a user into preferences before
 * opening the score screen, so the screen acts for whichever player was stored last. turn ties
 * them together: it opens the score screen, starts the quiz, answers from the server's answer key
 * and waits for the score screen to show the submitted round.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.LoadAdError
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.CompletedChallengeAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.VideoAdProgressDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChallengeScoreActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both are getters, so each use builds a fresh API interface or preferences wrapper instead of
     * holding one across users.
     */
    private val api get() = Api().getApiInterface(app)
    private val pref get() = SharedPreferenceUtils(app)
    private lateinit var p1: Auth
    private lateinit var p2: Auth
    private lateinit var id: String

    /** Two fresh players; p1 challenges p2 and p2 accepts, so it is p1's first turn. */
    @Before
    fun setUp() {
        TestServer.start(app)
        p1 = TestServer.user(app, "First${System.nanoTime()}", store = false)
        p2 = TestServer.user(app, "Second${System.nanoTime()}", store = false)
        api.createChallenge(p1.accessId!!, p1.id!!, p2.id!!, p1.content!!.name!!, p2.content!!.name!!).execute()
        // Taking p2's first pending request relies on both users being fresh, so this challenge is
        // the only request.
        id = api.getChallengeRequest(p2.accessId!!, p2.id!!).execute().body()!!.content!!.requests!![0].id!!
        api.updateChallengeStatus(p2.accessId!!, id, "P1_R1_TURN").execute()
    }

    /**
     * Every screen opened after this call acts as the given user until the next call.
     */
    private fun store(user: Auth, vip: Boolean = false) = pref.apply {
        setAccessId(user.accessId!!)
        setUserId(user.id!!)
        setName(user.content!!.name)
        setVipMember(vip)
    }

    /** The score screen as the stored user opens it, once loaded. */
    private fun open(): ActivityController<ChallengeScoreActivity> {
        val controller = Robolectric.buildActivity(ChallengeScoreActivity::class.java,
            Intent(app, ChallengeScoreActivity::class.java).putExtra("id", id)).setup()
        // An empty status means the challenge detail has not been shown yet.
        TestServer.waitUntil { text(controller.get(), R.id.tv_status).isNotEmpty() }
        return controller
    }

    private fun text(a: ChallengeScoreActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Returns the resource id the mark's drawable was made from, or null when no drawable is set,
     * as for turns not yet played.
     */
    private fun mark(a: ChallengeScoreActivity, id: Int) =
        a.findViewById<ImageView>(id).drawable?.let { shadowOf(it).createdFromResId }

    private fun click(view: View?) = view!!.performClick()

    private fun started(a: ChallengeScoreActivity): Intent {
        var intent: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept as soon as it appears.
        TestServer.waitUntil { shadowOf(a).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Plays the stored user's turn (members at once, others for coins), answering right or wrong. */
    private fun turn(user: Auth, vip: Boolean, vararg right: Boolean): ChallengeScoreActivity {
        store(user, vip)
        val controller = open()
        val score = controller.get()
        click(score.findViewById(R.id.btn_play_now))
        // Non-members get a choice dialog and must spend coins; members go to the quiz without it.
        if (!vip) click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_spend_coins))
        val intent = started(score)
        // The question set is fetched with the intent's own "questions" key, so questions[i] is
        // taken as the answer key for the i-th question the quiz shows.
        val questions = api.getChallengeQuestions(user.accessId!!, intent.getStringExtra("questions")!!)
            .execute().body()!!.content!!.questions!!
        val quiz = Robolectric.buildActivity(ChallengeQuizActivity::class.java, intent).setup().get()
        TestServer.waitUntil { quiz.findViewById<TextView>(R.id.tv_question).text.isNotEmpty() }
        right.forEachIndexed { i, r ->
            val options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4)
                .map { quiz.findViewById<Button>(it) }
            // Picks the first option whose match with the answer equals the wanted outcome: true
            // gives the correct option, false gives any wrong one.
            click(options.first { (it.text.toString() == questions[i].answer) == r })
        }
        TestServer.waitUntil { quiz.isFinishing }
        // The score screen is paused and resumed so it shows the submitted round; the wait ends
        // once the status has left the player's own turn.
        controller.pause().resume()
        TestServer.waitUntil { text(score, R.id.tv_status) != "Your Turn" }
        return score
    }

    @Test
    fun wholeChallengeIsPlayedToCompleted() {
        // p1 answers right, wrong, right: two points against p2's none, hence "2 : 0".
        var score = turn(p1, false, true, false, true)
        assertEquals("Opponent Turn", text(score, R.id.tv_status))
        assertEquals("2 : 0", text(score, R.id.tv_score))
        assertEquals(R.drawable.ic_correct_mark, mark(score, R.id.iv_p1_r1_1))
        assertEquals(R.drawable.ic_wrong_mark, mark(score, R.id.iv_p1_r1_2))
        assertNull(mark(score, R.id.iv_p2_r1_1))
        assertEquals(View.VISIBLE, score.findViewById<View>(R.id.btn_notify).visibility)
        // The six turns alternate p1 and p2 over three rounds; p1 scores 2, 3 and 0 and p2 scores
        // 1, 2 and 1, which sum to the 5 : 4 checked after the last turn.
        turn(p2, true, false, true, false)
        turn(p1, false, true, true, true)
        turn(p2, true, true, true, false)
        turn(p1, false, false, false, false)
        score = turn(p2, true, true, false, false)

        assertEquals("Completed", text(score, R.id.tv_status))
        assertEquals("5 : 4", text(score, R.id.tv_score))
        // p1's third round was all wrong, and p2's third round began with a right answer.
        assertEquals(R.drawable.ic_wrong_mark, mark(score, R.id.iv_p1_r3_3))
        assertEquals(R.drawable.ic_correct_mark, mark(score, R.id.iv_p2_r3_1))
        assertEquals(View.GONE, score.findViewById<View>(R.id.btn_play_now).visibility)
        assertEquals(View.GONE, score.findViewById<View>(R.id.btn_notify).visibility)
        // p1 paid three rounds of coins; the server has them too.
        assertEquals("70", pref.getCoins())
        assertEquals("70", api.getProfile(p1.accessId!!).execute().body()!!.content!!.coins)

        val completed = api.getCompletedChallenges(p2.accessId!!, p2.id!!).execute().body()!!
            .content!!.challenges!!.filter { it.id == id }
        // The adapter binds for p2, stored by the last turn, so the row names p1 as the opponent,
        // shows totals in p1 : p2 order and reports a loss.
        val adapter = CompletedChallengeAdapter(score, completed)
        val holder = adapter.onCreateViewHolder(FrameLayout(score), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(p1.content!!.name, holder.tvPlayer1.text.toString())
        assertEquals("5 : 4", holder.tvScore.text.toString())
        assertEquals("LOSE", holder.tvResult.text.toString())
    }

    @Test
    fun shortCoinsAreRefusedAndAVideoPlaysTheRound() {
        // Five coins are too few for a round, so spending is refused and no activity starts.
        store(p1).setCoins("5")
        val score = open().get()
        click(score.findViewById(R.id.btn_play_now))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_spend_coins))
        assertEquals("You're out of coins! Upgrade Premium or Watch a Video Ad", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(score).nextStartedActivity)

        click(score.findViewById(R.id.btn_play_now))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_ad))
        val intent = started(score)
        // The ad progress dialog is expected to be closed once the quiz has started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(ChallengeQuizActivity::class.java.name, intent.component!!.className)
        val detail = api.getChallengeDetail(p1.accessId!!, id).execute().body()!!.content!!
        // The ad path starts the quiz with the first round's question set and the current status,
        // the same extras a paid turn uses.
        assertEquals(detail.r1Questions, intent.getStringExtra("questions"))
        assertEquals("P1_R1_TURN", intent.getStringExtra("status"))
        assertNotNull(score.mRewardedAd)

        // A failed load says so and leaves no ad behind.
        val dialog = VideoAdProgressDialog(score).apply { create() }
        // The callback is driven directly with a no-fill error and its own progress dialog,
        // independent of the ad loaded above.
        RewardedVideoLoadCallback(dialog, score).onAdFailedToLoad(LoadAdError(3, "No fill"))
        assertEquals("Unable to load video ad! Please try again.", ShadowToast.getTextOfLatestToast())
        assertNull(score.mRewardedAd)
        assertFalse(dialog.dialog.isShowing)
    }

    @Test
    fun notifiesTheOpponent() {
        store(p2)
        val score = open().get()
        assertEquals("Opponent Turn", text(score, R.id.tv_status))
        // p2 is stored while it is p1's turn, so the screen offers a notification instead of a
        // play button.
        assertEquals(View.GONE, score.findViewById<View>(R.id.btn_play_now).visibility)
        click(score.findViewById(R.id.btn_notify))
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "Notified opponent" }
        // Other notifications may already be on this list, so any matching message is accepted.
        val notes = api.getNotifications().execute().body()!!.content!!.notifications!!
        assert(notes.any { it.message == "${p2.content!!.name} is waiting for your move" })
    }
}
