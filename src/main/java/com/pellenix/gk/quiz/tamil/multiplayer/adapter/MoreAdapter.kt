package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class MoreAdapter(private val context: Context, val titles: Array<String>, val icons: IntArray) : RecyclerView.Adapter<MoreAdapter.ItemViewHolder>() {
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {}
    override fun getItemCount() = titles.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(View(context))
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
