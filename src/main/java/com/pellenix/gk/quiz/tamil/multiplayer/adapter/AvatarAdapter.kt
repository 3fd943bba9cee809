/*
 * Shows a list of avatar images in a RecyclerView, one inflated list_avatars row per entry.
 * onCreateViewHolder inflates the row and keeps its image view in ItemViewHolder, and
 * onBindViewHolder has Glide load that entry's imagePath into it, cropped to a circle.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.model.Avatars

class AvatarAdapter(private val context: Context, val listAvatar: List<Avatars.AvatarList>) : RecyclerView.Adapter<AvatarAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Glide ties the request to the adapter's context, and loading into a recycled holder's
        // image view replaces the request made for its earlier position.
        Glide.with(context).load(listAvatar[position].imagePath).circleCrop().into(holder.ivAvatar)
    }

    override fun getItemCount(): Int {
        return listAvatar.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_avatars, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
    }

    private var completeListener: CompleteListener? = null

    interface CompleteListener {
        fun onComplete()
    }

    fun setOnCompleteListener(completeListener: CompleteListener){
        this.completeListener = completeListener
    }

}
