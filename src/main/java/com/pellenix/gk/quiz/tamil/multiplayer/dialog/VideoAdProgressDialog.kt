/*
 * Builds a full-width dialog from dialog_video_ad_progress that back presses and outside taps
 * cannot close, so it stays up until the caller calls close(). create() only shows the dialog
 * already built in the constructor, and setOnCoinUpdate stores an UpdateListener for its two
 * outcomes.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager

import com.pellenix.gk.quiz.tamil.multiplayer.R

class VideoAdProgressDialog(val context: Context) {

    val dialog = Dialog(context)
    private var updateListener: UpdateListener? = null

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_video_ad_progress, null, false)
        // Both are false so the user cannot get past this dialog; only close() removes it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

    }

    /**
     * Shows the Dialog built in init; calling it again after close() shows that same instance.
     */
    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    fun setOnCoinUpdate(updateListener: UpdateListener) {
        this.updateListener = updateListener
    }

    interface UpdateListener {
        fun onUpdated()
        fun onFailed()
    }

}
