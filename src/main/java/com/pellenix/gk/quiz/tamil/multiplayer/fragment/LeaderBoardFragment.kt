/*
 * Loads a ranking list from the server and shows it in a RecyclerView, with a progress bar while
 * the request runs. onCreateView finds the views, adds row dividers, fires the first request and
 * requests again whenever the multiplayer radio button's checked state changes. getRanking stores
 * each new Call in rankingCall, and both callbacks drop any result whose call is no longer that
 * field.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioButton

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.LeaderboardAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Leaderboard
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderBoardFragment : Fragment() {

    private lateinit var progress: ProgressBar
    private lateinit var rvRanking: RecyclerView
    private lateinit var rbtnSinglePlayer: RadioButton
    private lateinit var rbtnMultiPlayer: RadioButton
    /**
     * Assigned before enqueue, so a callback can never arrive while this still holds the previous
     * call.
     */
    private var rankingCall: Call<Leaderboard>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_leaderboard, container, false)
        progress = view.findViewById(R.id.progress)
        rvRanking = view.findViewById(R.id.rv_ranking)
        rbtnSinglePlayer = view.findViewById(R.id.rbtn_single_player)
        rbtnMultiPlayer = view.findViewById(R.id.rbtn_multi_player)

        rvRanking.addItemDecoration(
            DividerItemDecoration(
                rvRanking.context, DividerItemDecoration.VERTICAL
            )
        )
        getRanking()
        // Fires on both checking and unchecking this button, so moving away from multiplayer also
        // reloads; the single-player button has no listener of its own.
        rbtnMultiPlayer.setOnCheckedChangeListener { _, _ ->
            getRanking()
        }
        return view
    }

    private fun getRanking() {
        // The list stays hidden until a successful response, so old rows are not shown beside the
        // spinner.
        progress.visibility = View.VISIBLE
        rvRanking.visibility = View.GONE
        // Multiplayer wins if checked; otherwise singleplayer if that button is checked; with
        // neither checked the request falls back to multiplayer. For example, only single checked
        // gives "singleplayer".
        val gameType = if (rbtnMultiPlayer.isChecked) "multiplayer" else {
            if (rbtnSinglePlayer.isChecked) "singleplayer" else "multiplayer"
        }
        // Only the latest request is shown, so a slower older one can't replace it.
        Api().getApiInterface(requireContext())
            .getRanking(SharedPreferenceUtils(requireContext()).getAccessId(), gameType)
            .also { rankingCall = it }
            .enqueue(object : Callback<Leaderboard> {
                override fun onResponse(
                    call: Call<Leaderboard>,
                    response: Response<Leaderboard>
                ) {
                    // A response for a superseded request is dropped without touching the views,
                    // leaving the spinner up for the newer call.
                    if (call != rankingCall) return
                    try {
                        progress.visibility = View.GONE
                        // Rows appear only when error is exactly 0. For any other value, the list
                        // stays hidden and the user is told.
                        if (response.body()!!.error != null && response.body()!!.error == 0) {
                            // A missing body, content or players throws inside the try and is
                            // shown as an error too.
                            val rankContent =
                                response.body()!!.content!!.players
                            rvRanking.visibility = View.VISIBLE
                            // The multiplayer flag is read when the response arrives; it matches
                            // the request, since any later toggle issues a newer call that makes
                            // this response stale.
                            rvRanking.adapter = LeaderboardAdapter(
                                requireContext(),
                                rankContent!!,
                                rbtnMultiPlayer.isChecked
                            )
                        } else {
                            AlertUtils().showToast(context, "Something went wrong!")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AlertUtils().showToast(context, "Something went wrong!")
                    }
                }

                // A network failure hides the progress bar and tells the user.
                override fun onFailure(call: Call<Leaderboard>, t: Throwable) {
                    // Stale failures are ignored the same way as stale responses.
                    if (call != rankingCall) return
                    t.printStackTrace()
                    progress.visibility = View.GONE
                    AlertUtils().showToast(context, "Something went wrong!")
                }
            })
    }


}
