/*
 * Exercises the level list and the single-player quiz against the test server. It checks which
 * levels show as open, done or locked, how passing a quiz moves the stored and server level, and
 * that the click sound is released. rows lays out the list and reduces each of the first three
 * rows to its status icon and background colour, so a whole list state compares in one assertion.
 * play answers a quiz from the server's answer key with a chosen number of right answers. The
 * level is checked both in preferences and on the server.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LevelActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pref = SharedPreferenceUtils(app)

    @Before
    fun setUp() {
        TestServer.start(app)
    }

    /**
     * Waits for the level list and lays its rows out; returns the status icon and background of the
     * seeded levels 1 to 3 (other tests upload more).
     */
    private fun rows(activity: LevelActivity): List<Pair<Int, Int?>> {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_level)
        TestServer.waitUntil { rv.visibility == View.VISIBLE }
        // Exact specs of 1000 by 3000 pixels give the list room to lay out the three rows read
        // below; without a layout, getChildAt finds no children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 3000)
        return (0 until 3).map { rv.getChildAt(it) }.map { row ->
            shadowOf(row.findViewById<ImageView>(R.id.iv_status).drawable).createdFromResId to (row.background as? ColorDrawable)?.color
        }
    }

    private fun row(activity: LevelActivity, i: Int) = activity.findViewById<RecyclerView>(R.id.rv_level).getChildAt(i)

    /** Plays the quiz that [intent] opens, answering [right] questions right and the rest wrong. */
    private fun play(intent: Intent, right: Int) {
        val quiz = Robolectric.buildActivity(SingleQuizActivity::class.java, intent).setup().get()
        val level = intent.getStringExtra("level")!!
        // The quiz is assumed to show the server's questions in this order, so answers[i] is the
        // key for the i-th question.
        val answers = Api().getApiInterface(app).getLevelQuestions(pref.getAccessId(), level).execute().body()!!.content!!.questions!!.map { it.answer }
        val options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4).map { quiz.findViewById<Button>(it) }
        TestServer.waitUntil { options[0].text.isNotEmpty() }
        answers.forEachIndexed { i, answer ->
            options.first { (it.text == answer) == (i < right) }.performClick()
        }
        assertEquals("Score: $right / ${answers.size}", quiz.findViewById<TextView>(R.id.final_score).text.toString())
    }

    /** Gives a reply the app should not have asked for the time to arrive. */
    private fun settle() = repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }

    private fun serverLevel() = Api().getApiInterface(app).getProfile(pref.getAccessId()).execute().body()!!.content!!.level

    @Test
    fun playSingleFromHomePassesTheCurrentLevelAndOpensTheNext() {
        TestServer.user(app, "Solo")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btn_play_single).performClick()
        val controller: ActivityController<LevelActivity> = Robolectric.buildActivity(LevelActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val levels = controller.get()
        val teal = app.getColor(R.color.teal_200)
        // A fresh user sees level 1 open on teal and levels 2 and 3 locked.
        assertEquals(listOf(R.drawable.ic_open_level to teal, R.drawable.ic_lock to 0, R.drawable.ic_lock to 0), rows(levels))

        row(levels, 0).performClick()
        val started = shadowOf(levels).nextStartedActivity
        assertEquals(SingleQuizActivity::class.java.name, started.component!!.className)
        play(started, 4)
        // Four right answers are a pass of level 1, so both the stored and the server level become
        // 2.
        TestServer.waitUntil { pref.getLevel() == "2" }
        assertEquals("2", serverLevel())

        // After pause and resume the list shows level 1 done, level 2 open and level 3 still
        // locked.
        controller.pause().resume()
        assertEquals(listOf(R.drawable.ic_xp to 0, R.drawable.ic_open_level to teal, R.drawable.ic_lock to 0), rows(levels))
    }

    @Test
    fun lockedLevelsStayShutAndOnlyAPassOfTheCurrentLevelMovesOn() {
        TestServer.user(app, "Solo")
        // The server and preferences are both set, so both agree that level 2 is current.
        Api().getApiInterface(app).updateLevel(pref.getAccessId(), 2).execute()
        pref.setLevel("2")
        val levels = Robolectric.buildActivity(LevelActivity::class.java).setup().get()
        rows(levels)
        row(levels, 2).performClick()
        // A locked row starts nothing and only shows a toast.
        assertNull(shadowOf(levels).nextStartedActivity)
        assertEquals("Level 3 is locked", ShadowToast.getTextOfLatestToast())

        // Too few right answers on the current level; then all right on a level below the stored one.
        play(Intent(app, SingleQuizActivity::class.java).putExtra("level", "2"), 2)
        // Two right answers on level 2 are too few, so neither the stored nor the server level
        // moves.
        settle()
        assertEquals("2", pref.getLevel())
        assertEquals("2", serverLevel())
        Api().getApiInterface(app).updateLevel(pref.getAccessId(), 3).execute()
        pref.setLevel("3")
        // With level 3 stored, a full pass of the lower level 2 must leave the stored level at 3.
        play(Intent(app, SingleQuizActivity::class.java).putExtra("level", "2"), 5)
        settle()
        assertEquals("3", pref.getLevel())
    }

    @Test
    fun closingLevelsReleasesTheClickPlayer() {
        TestServer.user(app, "Solo")
        val players = mutableListOf<MediaPlayer>()
        // The listener records every MediaPlayer created; single() also asserts that the screen
        // creates only one.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        Robolectric.buildActivity(LevelActivity::class.java).setup().destroy()
        // END is the state a MediaPlayer enters once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.single()).state)
    }
}
