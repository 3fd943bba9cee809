/*
 * Lists levels and marks each one against the player's current level from SharedPreferenceUtils.
 * Levels at or below the current level get the xp icon, and higher levels get a lock. The current
 * level itself gets the open-level icon and the teal_200 background. Level names must be non-null
 * numeric strings, since both comparisons parse them as integers.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.model.Level
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

class LevelAdapter(private val context: Context, private val listLevels: List<Level.LevelList>) : RecyclerView.Adapter<LevelAdapter.ItemViewHolder>() {
    val pref=SharedPreferenceUtils(context)
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.tvName.text = "Level " + listLevels[position].name
        // Example: with stored level 3, levels 1 to 3 pass this check and level 4 gets the lock.
        if(listLevels[position].name!!.toInt()<=pref.getLevel().toInt()){
            holder.ivStatus.setImageResource(R.drawable.ic_xp)
        }else{
            holder.ivStatus.setImageResource(R.drawable.ic_lock)
        }
        // This check runs after the first one, so the current level's icon replaces ic_xp. The
        // else branch resets the background to transparent because a recycled row may still carry
        // the highlight.
        if(listLevels[position].name!!.toInt()==pref.getLevel().toInt()){
            holder.ivStatus.setImageResource(R.drawable.ic_open_level)
            holder.root.setBackgroundColor(context.getColor(R.color.teal_200))
        }else{
            holder.root.setBackgroundResource(android.R.color.transparent)
        }
    }

    override fun getItemCount(): Int {
        return listLevels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_level, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvName: TextView         = view.findViewById(R.id.tv_name)
        val ivStatus: ImageView      = view.findViewById(R.id.iv_status)
        val root: LinearLayout       = view.findViewById(R.id.root)

    }

    private var completeListener: CompleteListener? = null

    interface CompleteListener {
        fun onComplete()
    }

    fun setOnCompleteListener(completeListener: CompleteListener){
        this.completeListener = completeListener
    }

}
