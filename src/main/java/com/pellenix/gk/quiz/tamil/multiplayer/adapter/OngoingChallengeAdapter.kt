package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.model.Challenges

class OngoingChallengeAdapter(private val context: Context, val challengesList: List<Challenges.ChallengesList>) : RecyclerView.Adapter<OngoingChallengeAdapter.ItemViewHolder>() {
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {}
    override fun getItemCount() = challengesList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(View(context))
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
