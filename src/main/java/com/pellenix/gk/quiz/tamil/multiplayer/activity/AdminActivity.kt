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
    var questions = arrayOf<String>()
    var options = arrayOf<Array<String>>()
    var answers = arrayOf<String>()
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
        btnUpload.visibility = View.GONE
        progress.visibility = View.VISIBLE
        tvMessage.visibility = View.VISIBLE
        tvMessage.text = "Uploading level $level"

        val list0 = ArrayList<String>()
        val list1 = ArrayList<String>()
        val list2 = ArrayList<String>()
        val list3 = ArrayList<String>()
        val list4 = ArrayList<String>()
        val list5 = ArrayList<String>()
        for (i in index..(index + 4)) {
            list0.add(questions[i])
            list1.add(options[i][0])
            list2.add(options[i][1])
            list3.add(options[i][2])
            list4.add(options[i][3])
            list5.add(answers[i])

        }

        Api().getApiInterface(this).uploadQuestions(
            SharedPreferenceUtils(this).getAccessId(),
            level.toString(),
            list0,
            list1,
            list2,
            list3,
            list4,
            list5
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    btnUpload.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                    tvMessage.visibility = View.GONE

                    val error = response.body()!!.error
                    if (error != null && error == 0) {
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

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                btnUpload.visibility = View.VISIBLE
                progress.visibility = View.GONE
                tvMessage.visibility = View.GONE
                AlertUtils().showToast(this@AdminActivity, "Error - upload")
            }
        })

    }
}
