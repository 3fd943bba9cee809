/*
 * Renders a ranked player list in a RecyclerView, taking rank purely from each player's position
 * in playerList, not from the score values. Each bind fills in the name, the score, a 1-based rank
 * number and a circular profile picture loaded by Glide. In multiplayer mode, the first three rows
 * also get gold, silver and bronze medal images.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.model.Leaderboard

class LeaderboardAdapter(private val context: Context, val playerList: List<Leaderboard.PlayerList>,val isMultiPlayer:Boolean) : RecyclerView.Adapter<LeaderboardAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Medal visibility is only set in multiplayer mode; otherwise ivMedal keeps the visibility
        // from the list_ranking layout, since isMultiPlayer is fixed for the adapter's lifetime.
        if(isMultiPlayer){
            when(position){
                0 ->{
                    holder.ivMedal.visibility=View.VISIBLE
                    holder.ivMedal.setImageResource(R.drawable.medal_gold)
                }
                1 ->{
                    holder.ivMedal.visibility=View.VISIBLE
                    holder.ivMedal.setImageResource(R.drawable.medal_silver)
                }
                2 ->{
                    holder.ivMedal.visibility=View.VISIBLE
                    holder.ivMedal.setImageResource(R.drawable.medal_bronze)
                }
                else -> {
                    holder.ivMedal.visibility=View.GONE
                }
            }
        }
        holder.tvName.text      = playerList[position].name
        // Positions are zero-based, so position 0 displays rank 1.
        holder.tvNo.text        = (position+1).toString()
        holder.tvScore.text     = playerList[position].score
        // The avatar drawable is shown as a placeholder while the profile image loads.
        Glide.with(context).load(playerList[position].profileImage).circleCrop().apply(RequestOptions().placeholder(
            R.drawable.avatar)).into(holder.ivProfile)
    }

    override fun getItemCount(): Int {
        return playerList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_ranking, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName : TextView		= view.findViewById(R.id.tv_name)
        val tvNo : TextView			= view.findViewById(R.id.tv_no)
        val ivProfile : ImageView	= view.findViewById(R.id.iv_profile)
        val tvScore : TextView		= view.findViewById(R.id.tv_score)
        val ivMedal : ImageView     = view.findViewById(R.id.iv_medal)

    }

    private var completeListener: CompleteListener? = null

    interface CompleteListener {
        fun onComplete()
    }

    fun setOnCompleteListener(completeListener: CompleteListener){
        this.completeListener = completeListener
    }

}
