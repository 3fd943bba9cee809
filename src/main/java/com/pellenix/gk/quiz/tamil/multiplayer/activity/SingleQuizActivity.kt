/*
 * Runs a single-player level. getQuestions loads the level's questions, and each option tap scores
 * the answer, moves index on and calls showQuestion. Past the last question, showQuestion shows
 * the final score and calls updateLevel if the pass rule holds. updateLevel stores the next level
 * locally only after the server accepts it. index, score and questions are shared by the tap
 * handlers and showQuestion.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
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
 * Plays one level (extra "level", its number as text): its questions one at a time, an answer
 * right when its text equals the question's answer. Passing the stored level (more than half
 * right) moves the player on to the next level on the server and in preferences.
 */
class SingleQuizActivity : AppCompatActivity() {

    private lateinit var tvQuestion: TextView
    private lateinit var tvScore: TextView
    private lateinit var finalScore: TextView
    private lateinit var options: List<Button>
    private lateinit var sharedPreferenceUtils: SharedPreferenceUtils
    /**
     * Kept as text: it is compared as text with the stored level and parsed only to work out the
     * next level.
     */
    private lateinit var level: String
    private var questions: List<Questions.QuestionList> = ArrayList()
    /**
     * Equals questions.size once the last question has been answered.
     */
    private var index = 0
    private var score = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_quiz)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        level = intent.getStringExtra("level")!!
        supportActionBar?.title = "Level $level"
        sharedPreferenceUtils = SharedPreferenceUtils(this)
        tvQuestion = findViewById(R.id.tv_question)
        tvScore = findViewById(R.id.tv_score)
        finalScore = findViewById(R.id.final_score)
        findViewById<TextView>(R.id.tv_level_name).text = "Level $level"
        options = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4).map { findViewById(it) }
        for (option in options) {
            option.setOnClickListener {
                // The score is checked before index moves, so the tap is judged against the
                // question still on screen.
                if (option.text == questions[index].answer) score++
                index++
                showQuestion()
            }
        }
        getQuestions()
    }

    private fun getQuestions() {
        if (!NetworkUtils().isOnline(this)) {
            AlertUtils().showToast(this, "No internet connection!")
            return
        }
        // The dialog covers the screen until the question request succeeds or fails.
        val loader = LoadingDialog(this)
        loader.setMessage("Loading...")
        loader.create()
        Api().getApiInterface(this).getLevelQuestions(sharedPreferenceUtils.getAccessId(), level)
            .enqueue(object : Callback<Questions> {
                override fun onResponse(call: Call<Questions>, response: Response<Questions>) {
                    loader.close()
                    try {
                        if (response.body()!!.error == 0) {
                            questions = response.body()!!.content!!.questions!!
                            // index is 0 here, so this shows question 1 with a score of 0.
                            showQuestion()
                        } else {
                            AlertUtils().showAlert(this@SingleQuizActivity, response.body()!!.message!!)
                        }
                    } catch (e: Exception) {
                        AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!")
                    }
                }

                override fun onFailure(call: Call<Questions>, t: Throwable) {
                    loader.close()
                    AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!")
                }
            })
    }

    private fun showQuestion() {
        // The score is refreshed on every call, including the final one.
        tvScore.text = "Score: $score"
        if (index < questions.size) {
            val question = questions[index]
            // Numbered from 1, so index 0 shows as "1. ".
            tvQuestion.text = "${index + 1}. ${question.question}"
            listOf(question.option1, question.option2, question.option3, question.option4)
                .forEachIndexed { i, text -> options[i].text = text }
            return
        }
        tvQuestion.visibility = View.GONE
        for (option in options) option.visibility = View.GONE
        finalScore.text = "Score: $score / ${questions.size}"
        finalScore.visibility = View.VISIBLE
        // A pass needs more than half right. With 5 questions, 3 right gives 6 > 5 and passes, but
        // 2 does not; with 4 questions, 2 right is not enough. Replaying an earlier level never
        // advances, because the level must equal the stored one.
        if (level == sharedPreferenceUtils.getLevel() && score * 2 > questions.size) {
            // Level "3" requests 4.
            updateLevel(level.toInt() + 1)
        }
    }

    private fun updateLevel(next: Int) {
        Api().getApiInterface(this).updateLevel(sharedPreferenceUtils.getAccessId(), next)
            .enqueue(object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                    try {
                        if (response.body()!!.error == 0) {
                            // The stored level changes only after the server accepts.
                            // LevelActivity reloads on resume, so the new level shows open there.
                            sharedPreferenceUtils.setLevel(next.toString())
                            AlertUtils().showToast(this@SingleQuizActivity, "Level $next unlocked!")
                        } else {
                            AlertUtils().showAlert(this@SingleQuizActivity, response.body()!!.message!!)
                        }
                    } catch (e: Exception) {
                        AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!")
                    }
                }

                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    // The stored level is left unchanged, so the level stays locked until a later
                    // pass succeeds.
                    AlertUtils().showToast(this@SingleQuizActivity, "Something went wrong!")
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        return super.onOptionsItemSelected(item)
    }
}
