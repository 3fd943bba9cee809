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
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderBoardFragment : Fragment() {

    private lateinit var progress: ProgressBar
    private lateinit var rvRanking: RecyclerView
    private lateinit var rbtnSinglePlayer: RadioButton
    private lateinit var rbtnMultiPlayer: RadioButton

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
        // Only the multiplayer button is watched. Its listener fires on both check and uncheck, so
        // moving the selection away from it also reloads the ranking.
        rbtnMultiPlayer.setOnCheckedChangeListener { _, _ ->
            getRanking()
        }
        return view
    }

    private fun getRanking() {
        progress.visibility = View.VISIBLE
        rvRanking.visibility = View.GONE
        // If neither button is checked, this falls back to "multiplayer".
        val gameType = if (rbtnMultiPlayer.isChecked) "multiplayer" else {
            if (rbtnSinglePlayer.isChecked) "singleplayer" else "multiplayer"
        }
        Api().getApiInterface(requireContext())
            .getRanking(SharedPreferenceUtils(requireContext()).getAccessId(), gameType)
            .enqueue(object : Callback<Leaderboard> {
                override fun onResponse(
                    call: Call<Leaderboard>,
                    response: Response<Leaderboard>
                ) {
                    try {
                        // Rows appear only when error is exactly 0. For any other value, the
                        // progress bar stays visible and the list stays hidden.
                        if (response.body()!!.error != null && response.body()!!.error == 0) {
                            // A missing body, content or players throws inside the try and is only
                            // logged.
                            val rankContent =
                                response.body()!!.content!!.players
                            progress.visibility = View.GONE
                            rvRanking.visibility = View.VISIBLE
                            rvRanking.adapter = LeaderboardAdapter(
                                requireContext(),
                                rankContent!!,
                                rbtnMultiPlayer.isChecked
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A network failure is only logged, and the progress bar is left showing.
                override fun onFailure(call: Call<Leaderboard>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }


}
