/*
 * Checks how a completed challenge row totals scores and states the result for the stored user,
 * whichever side that user played. bind builds a one-row adapter from a hand-made challenge. Each
 * round score is a comma-separated string whose ones are counted.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.model.Challenges
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompletedChallengeAdapterTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Binds one row for a challenge between "me" (user 7) and "Opp"; [p1] and [p2] are the three rounds. */
    private fun bind(meFirst: Boolean, p1: List<String?>, p2: List<String?>): View {
        // User 7 is "me" and 9 the opponent; meFirst decides which of them is player 1.
        val c = Challenges.ChallengesList().apply {
            player1Id = if (meFirst) "7" else "9"; player1Name = if (meFirst) "me" else "Opp"
            player2Id = if (meFirst) "9" else "7"; player2Name = if (meFirst) "Opp" else "me"
            p1R1Score = p1[0]; p1R2Score = p1[1]; p1R3Score = p1[2]
            p2R1Score = p2[0]; p2R2Score = p2[1]; p2R3Score = p2[2]
        }
        val adapter = CompletedChallengeAdapter(app, listOf(c))
        return adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, 0) }.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.summary() = listOf(text(R.id.tv_player1), text(R.id.tv_score), text(R.id.tv_result))

    @Test
    fun totalsAndResultFromTheUsersSide() {
        SharedPreferenceUtils(app).setUserId("7")
        val high = listOf("1, 1, 1", "1, 0, 1", "0, 0, 1")   // 6
        val low = listOf("0, 1, 0", null, "")                 // 1: missing rounds add nothing
        val won = bind(true, high, low)
        // As player 1 with 6 against 1, me wins; the name column shows the opponent.
        assertEquals(listOf("Opp", "6 : 1", "WON"), won.summary())
        assertEquals(Color.parseColor("#4CAF50"), (won.findViewById<View>(R.id.tv_result).background as ColorDrawable).color)
        // The same scores with me as player 2 still read "6 : 1", because totals are shown player
        // 1 first, but the result becomes LOSE.
        val lost = bind(false, high, low)
        assertEquals(listOf("Opp", "6 : 1", "LOSE"), lost.summary())
        assertEquals(Color.parseColor("#F44336"), (lost.findViewById<View>(R.id.tv_result).background as ColorDrawable).color)
        // Swapping the score lists flips both the totals and the result.
        assertEquals(listOf("Opp", "1 : 6", "LOSE"), bind(true, low, high).summary())
        assertEquals(listOf("Opp", "1 : 6", "WON"), bind(false, low, high).summary())
        // Null and empty rounds total 0 on both sides, which is a draw.
        assertEquals(listOf("Opp", "0 : 0", "Draw"), bind(true, listOf(null, null, null), listOf("", "", "")).summary())
    }
}
