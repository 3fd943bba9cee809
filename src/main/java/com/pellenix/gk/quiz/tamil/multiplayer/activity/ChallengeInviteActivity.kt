/*
 * Fetches the players the stored user can challenge and shows them in a RecyclerView. onCreate
 * binds the views and makes one unfiltered request. The search icon repeats the same request with
 * the typed name. Every successful response swaps in a new PlayersAdapter. The progress bar is
 * visible only while a request is in flight. A missing connection produces a toast, and a server
 * error or failed call produces an alert.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.PlayersAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Players
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the players the stored user can challenge; the search icon filters them by name.
 */
class ChallengeInviteActivity : AppCompatActivity() {

    /**
     * Bound in onCreate before the first request, because getPlayers and its callback both use
     * these views.
     */
    private lateinit var rvPlayers: RecyclerView
    private lateinit var etQuery: EditText
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_invite)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Challenge a Player"

        rvPlayers = findViewById(R.id.rv_players)
        etQuery = findViewById(R.id.et_query)
        progress = findViewById(R.id.progress)

        // An empty search field lists every player.
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            // Trimming comes first, so a field of only spaces such as "   " also becomes null.
            getPlayers(etQuery.text.toString().trim().ifEmpty { null })
        }
        getPlayers(null)
    }

    /**
     * Every call sends the stored access id and user id plus the fixed arguments "all" and "0";
     * only the query changes between calls.
     */
    private fun getPlayers(query: String?) {
        // When offline, nothing is requested and the list already shown stays as it is.
        if (!NetworkUtils().isOnline(this)) {
            AlertUtils().showToast(this, "No internet connection!")
            return
        }
        progress.visibility = View.VISIBLE
        val pref = SharedPreferenceUtils(this)
        Api().getApiInterface(this).getPlayers(pref.getAccessId(), pref.getUserId(), "all", "0", query)
            .enqueue(object : Callback<Players> {
                override fun onResponse(call: Call<Players>, response: Response<Players>) {
                    progress.visibility = View.GONE
                    try {
                        // The body, content and players are force-unwrapped. If any of them is
                        // missing, the exception is caught below and shown as an alert instead of
                        // ending the app.
                        if (response.body()!!.error == 0) {
                            // A new adapter is built for each response, so a search replaces the
                            // whole list rather than adding to it.
                            rvPlayers.adapter = PlayersAdapter(
                                this@ChallengeInviteActivity, response.body()!!.content!!.players!!
                            )
                        } else AlertUtils().showAlert(this@ChallengeInviteActivity, response.body()!!.message!!)
                    } catch (e: Exception) {
                        AlertUtils().showAlert(this@ChallengeInviteActivity, "Something went wrong!\n\nError:$e")
                    }
                }

                override fun onFailure(call: Call<Players>, t: Throwable) {
                    // Called for a transport failure with no HTTP response. The progress bar is
                    // hidden here as well, so it never stays spinning.
                    progress.visibility = View.GONE
                    AlertUtils().showAlert(this@ChallengeInviteActivity, "Oops! Something went wrong!\n\nError:$t")
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            // Called after finish so that the exit uses these slide animations.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        return super.onOptionsItemSelected(item)
    }
}
