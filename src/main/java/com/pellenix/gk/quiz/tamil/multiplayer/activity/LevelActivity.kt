/*
 * Lists the quiz levels from the server and opens a level's quiz when its number is not above the
 * stored level. getLevel shows a shimmer in place of the list while it loads. On success it stores
 * the levels in levelList and builds a new LevelAdapter. The click listener reads levelList by
 * position, so a tap always refers to the latest loaded list. SoundUtils is created in onCreate
 * and released in onDestroy.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.LevelAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Level
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.OnItemClickListener
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SoundUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.addOnItemClickListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the server's levels against the stored level (LevelAdapter marks them). Levels up to the
 * stored one open SingleQuizActivity; the list reloads on every resume, so a level passed there
 * shows open on return.
 */
class LevelActivity : AppCompatActivity() {

    private lateinit var rvLevel: RecyclerView
    private lateinit var shimmerLevel: ShimmerFrameLayout
    private lateinit var sharedPreferenceUtils: SharedPreferenceUtils
    private lateinit var soundUtils: SoundUtils
    /**
     * Empty until the first successful response.
     */
    private var levelList: List<Level.LevelList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Levels"

        rvLevel = findViewById(R.id.rv_level)
        shimmerLevel = findViewById(R.id.shimmer_level)
        sharedPreferenceUtils = SharedPreferenceUtils(this)
        soundUtils = SoundUtils(this)

        rvLevel.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                // The click sound plays before the lock check, so a tap on a locked level sounds
                // too.
                soundUtils.clickSound()
                val level = levelList[position].name!!
                // Both values are parsed as numbers, so level "10" against a stored "9" compares
                // 10 > 9 and is locked, not ordered as text. Level names must therefore be numeric
                // text.
                if (level.toInt() <= sharedPreferenceUtils.getLevel().toInt()) {
                    val intent = Intent(this@LevelActivity, SingleQuizActivity::class.java)
                    intent.putExtra("level", level)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                } else {
                    AlertUtils().showToast(this@LevelActivity, "Level $level is locked")
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        getLevel()
    }

    override fun onDestroy() {
        // Matches the SoundUtils created in onCreate.
        soundUtils.release()
        super.onDestroy()
    }

    private fun getLevel() {
        if (!NetworkUtils().isOnline(this)) {
            AlertUtils().showToast(this, "No internet connection!")
            return
        }
        // The list is hidden until a successful response. After an error it stays hidden and only
        // the message appears.
        rvLevel.visibility = View.GONE
        shimmerLevel.visibility = View.VISIBLE
        shimmerLevel.startShimmer()
        Api().getApiInterface(this).getLevel(sharedPreferenceUtils.getAccessId())
            .enqueue(object : Callback<Level> {
                override fun onResponse(call: Call<Level>, response: Response<Level>) {
                    shimmerLevel.stopShimmer()
                    shimmerLevel.visibility = View.GONE
                    try {
                        if (response.body()!!.error == 0) {
                            levelList = response.body()!!.content!!.levels!!
                            rvLevel.adapter = LevelAdapter(this@LevelActivity, levelList)
                            rvLevel.visibility = View.VISIBLE
                        } else {
                            AlertUtils().showAlert(this@LevelActivity, response.body()!!.message!!)
                        }
                    } catch (e: Exception) {
                        // Reached when the body, content or levels are missing.
                        AlertUtils().showToast(this@LevelActivity, "Something went wrong!")
                    }
                }

                override fun onFailure(call: Call<Level>, t: Throwable) {
                    shimmerLevel.stopShimmer()
                    shimmerLevel.visibility = View.GONE
                    AlertUtils().showToast(this@LevelActivity, "Something went wrong!")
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
