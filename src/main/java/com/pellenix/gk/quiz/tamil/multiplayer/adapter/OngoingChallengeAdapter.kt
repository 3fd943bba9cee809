/*
 * Binds each ongoing challenge to a row with the opponent's name and a status label. The stored
 * user id from SharedPreferenceUtils decides which of the two players is the opponent, and the
 * same flag goes to StatusUtils together with the challenge's status.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.model.Challenges
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.StatusUtils

/**
 * Lists ongoing challenges from the stored user's side: the opponent's name and whose turn it is.
 */
class OngoingChallengeAdapter(private val context: Context, val challengesList: List<Challenges.ChallengesList>) : RecyclerView.Adapter<OngoingChallengeAdapter.ItemViewHolder>() {
    /**
     * Created with the adapter and shared by every bind.
     */
    val pref = SharedPreferenceUtils(context)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val challenge = challengesList[position]
        // When the user is player1 the opponent is player2, otherwise player1.
        val playerOne = challenge.player1Id == pref.getUserId()
        holder.tvName.text = if (playerOne) challenge.player2Name else challenge.player1Name
        // status must not be null; the !! throws for a challenge without one.
        holder.tvStatus.text = StatusUtils.statusLabel(playerOne, challenge.status!!)
    }

    override fun getItemCount() = challengesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_ongoing_challenge, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvStatus: TextView = view.findViewById(R.id.tv_status)
    }
}
