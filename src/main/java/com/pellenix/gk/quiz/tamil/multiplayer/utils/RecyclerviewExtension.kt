/*
 * Sets a click listener on each RecyclerView row as it attaches and clears it on detach. This
 * replaces any click listener already on the row's root view.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addOnItemClickListener(onClickListener: OnItemClickListener) {
    this.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            view.setOnClickListener(null)
        }

        override fun onChildViewAttachedToWindow(view: View) {
            view.setOnClickListener {
                // The position is read at tap time, so it tracks moved rows. It can be
                // RecyclerView.NO_POSITION during an adapter update.
                val holder = getChildViewHolder(view)
                onClickListener.onItemClicked(holder.adapterPosition, view)
            }
        }
    })
}
