/*
 * Callback for a RecyclerView row tap, given the row's adapter position and view.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.utils

import android.view.View

interface OnItemClickListener {
    fun onItemClicked(position: Int, view: View)
}
