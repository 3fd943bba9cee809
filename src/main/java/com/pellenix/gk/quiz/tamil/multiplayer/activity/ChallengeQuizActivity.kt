/*
 * Plays one round of a challenge. It fetches the round's questions by the ids it was given and
 * shows them one at a time on four buttons, recording 1 or 0 for each tap. After the last question
 * it submits the marks, their sum and the status that follows the current one in TURNS, then
 * finishes on success. index and answers are shared by answer, showQuestion and submit. Together
 * they always hold the position reached and the marks so far.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.LoadingDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.model.Questions
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Plays one challenge round (extras "id", "questions", "status"): its questions one at a time, then
 * submits the answers with the next status and goes back to the score screen.
 */
class ChallengeQuizActivity : AppCompatActivity() {

    private lateinit var tvQuestion: TextView
    private lateinit var progress: ProgressBar
    private lateinit var options: List<Button>
    /**
     * The status the round is played under, for example "P2_R1_TURN". submit sends the entry after
     * it in TURNS.
     */
    private lateinit var status: String
    private var questionList = listOf<Questions.QuestionList>()
    /**
     * Between taps this equals answers.size, since each answer adds one mark and moves the index
     * by one.
     */
    private var index = 0
    /**
     * One entry per answered question, in question order: 1 for right, 0 for wrong.
     */
    private val answers = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_quiz)
        supportActionBar?.title = "Challenge"

        // Required. The non-null assertion throws if the caller did not pass it.
        status = intent.getStringExtra("status")!!
        tvQuestion = findViewById(R.id.tv_question)
        progress = findViewById(R.id.progress)
        options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4).map { findViewById(it) }
        // The round number is the status' fifth character: "P1_R2_TURN" is round 2.
        findViewById<TextView>(R.id.tv_round_name).text = "Round ${status[4]}"

        // Each button passes its own text, so an answer is judged by its text and not by the
        // button's position.
        options.forEach { option ->
            option.setOnClickListener { answer(option.text.toString()) }
        }
        // The "questions" extra goes to the server unchanged as the request for this round's
        // questions.
        getQuestions(intent.getStringExtra("questions")!!)
    }

    private fun getQuestions(questions: String) {
        if (!NetworkUtils().isOnline(this)) {
            AlertUtils().showToast(this, "No internet connection!")
            return
        }
        progress.visibility = View.VISIBLE
        Api().getApiInterface(this).getChallengeQuestions(SharedPreferenceUtils(this).getAccessId(), questions)
            .enqueue(object : Callback<Questions> {
                override fun onResponse(call: Call<Questions>, response: Response<Questions>) {
                    progress.visibility = View.GONE
                    try {
                        if (response.body()!!.error == 0) {
                            // The list is replaced while index is still 0, so showQuestion starts
                            // at the first question.
                            questionList = response.body()!!.content!!.questions!!
                            showQuestion()
                        } else AlertUtils().showAlert(this@ChallengeQuizActivity, response.body()!!.message!!)
                    } catch (e: Exception) {
                        AlertUtils().showAlert(this@ChallengeQuizActivity, "Something went wrong!\n\nError:$e")
                    }
                }

                override fun onFailure(call: Call<Questions>, t: Throwable) {
                    progress.visibility = View.GONE
                    AlertUtils().showAlert(this@ChallengeQuizActivity, "Oops! Something went wrong!\n\nError:$t")
                }
            })
    }

    private fun showQuestion() {
        // This requires index < questionList.size. answer checks that before calling again.
        val question = questionList[index]
        tvQuestion.text = question.question
        options[0].text = question.option1
        options[1].text = question.option2
        options[2].text = question.option3
        options[3].text = question.option4
    }

    private fun answer(text: String) {
        // The answer counts only when the tapped text equals the question's answer string exactly.
        answers.add(if (text == questionList[index].answer) 1 else 0)
        // With three questions, the third tap makes index 3, which equals the size, so submit runs
        // instead of showQuestion.
        index++
        if (index < questionList.size) showQuestion() else submit()
    }

    private fun submit() {
        // No further answers once the round is over.
        options.forEach { it.isEnabled = false }
        val dialog = LoadingDialog(this)
        dialog.setMessage("Submitting...")
        dialog.create()
        // The arguments are the challenge id, the next status, the joined marks and their total.
        // For status "P1_R2_TURN" (position 2) the next status is "P2_R2_TURN". Marks [1, 0, 1]
        // are sent as "1, 0, 1" with a sum of 2.
        Api().getApiInterface(this).submitChallenge(
            SharedPreferenceUtils(this).getAccessId(), intent.getStringExtra("id")!!,
            TURNS[TURNS.indexOf(status) + 1], answers.joinToString(", "), answers.sum()
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                // The dialog is closed on every outcome before anything else is shown.
                dialog.close()
                try {
                    if (response.body()!!.error == 0) {
                        // The screen finishes only after the server accepts the answers. The score
                        // screen that opened it reloads in onResume and shows the new marks.
                        finish()
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    } else AlertUtils().showAlert(this@ChallengeQuizActivity, response.body()!!.message!!)
                } catch (e: Exception) {
                    AlertUtils().showAlert(this@ChallengeQuizActivity, "Something went wrong!\n\nError:$e")
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                dialog.close()
                AlertUtils().showAlert(this@ChallengeQuizActivity, "Oops! Something went wrong!\n\nError:$t")
            }
        })
    }

    companion object {
        /**
         * Turn order: player 1 then player 2 in each of the three rounds, with "Completed"
         * following player 2's third round.
         */
        private val TURNS = listOf("P1_R1_TURN", "P2_R1_TURN", "P1_R2_TURN", "P2_R2_TURN",
            "P1_R3_TURN", "P2_R3_TURN", "Completed")
    }
}
