/*
 * Uploads quiz questions to the server in batches of five per level, sent with the access id from
 * SharedPreferenceUtils. The button starts at level 61 with index 0, and each batch splits the
 * four options of every question into four parallel lists. If the first batch succeeds, the
 * callback uploads the next level from index 5. Success of that second batch only increments
 * levIndex, so one click sends at most two levels.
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
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminActivity : AppCompatActivity() {

    private lateinit var btnUpload: Button
    private lateinit var tvMessage: TextView
    private lateinit var progress: ProgressBar
    /**
     * questions, options and answers are parallel: entry i of each describes the same question,
     * and options[i] needs at least four entries (indices 0 to 3).
     */
    var questions = arrayOf<String>()
    var options = arrayOf<Array<String>>()
    var answers = arrayOf<String>()
    /**
     * Incremented only when the batch starting at index 5 succeeds.
     */
    var levIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin)

        btnUpload = findViewById(R.id.btn_upload)
        tvMessage = findViewById(R.id.tv_message)
        progress = findViewById(R.id.progress)

        btnUpload.setOnClickListener {
            uploadQuestions(61, 0)
        }
    }

    private fun uploadQuestions(level: Int, index: Int) {
        // Each level takes five questions, options and answers from index on.
        if (minOf(questions.size, options.size, answers.size) < index + 5) {
            AlertUtils().showToast(this, "No questions to upload")
            return
        }
        // Hiding the button while a request is pending stops a second chain from starting.
        btnUpload.visibility = View.GONE
        progress.visibility = View.VISIBLE
        tvMessage.visibility = View.VISIBLE
        tvMessage.text = "Uploading level $level"

        val questionList = ArrayList<String>()
        val option1List = ArrayList<String>()
        val option2List = ArrayList<String>()
        val option3List = ArrayList<String>()
        val option4List = ArrayList<String>()
        val answerList = ArrayList<String>()
        // The inclusive range covers five items; index 0 gives items 0 to 4, and index 5 gives 5
        // to 9.
        for (i in index..(index + 4)) {
            questionList.add(questions[i])
            option1List.add(options[i][0])
            option2List.add(options[i][1])
            option3List.add(options[i][2])
            option4List.add(options[i][3])
            answerList.add(answers[i])

        }

        Api().getApiInterface(this).uploadQuestions(
            SharedPreferenceUtils(this).getAccessId(),
            level.toString(),
            questionList,
            option1List,
            option2List,
            option3List,
            option4List,
            answerList
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    // The UI is restored before the result is checked, and the chained call below
                    // hides it again for the next level.
                    btnUpload.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                    tvMessage.visibility = View.GONE

                    // A missing body makes `!!` throw, which the catch below reports as "Error".
                    val error = response.body()!!.error
                    if (error != null && error == 0) {
                        // The chain runs level 61 with items 0 to 4, then level 62 with items 5 to
                        // 9, and stops after the second.
                        if (index == 5) {
                            levIndex++
                        } else {
                            uploadQuestions(level + 1, 5)
                        }
                    } else {
                        AlertUtils().showToast(this@AdminActivity, "Failed")
                    }

                } catch (e: Exception) {
                    AlertUtils().showToast(this@AdminActivity, "Error")
                }
            }

            // Transport failures restore the button without retrying.
            override fun onFailure(call: Call<Auth>, t: Throwable) {
                btnUpload.visibility = View.VISIBLE
                progress.visibility = View.GONE
                tvMessage.visibility = View.GONE
                AlertUtils().showToast(this@AdminActivity, "Error - upload")
            }
        })

    }
}
