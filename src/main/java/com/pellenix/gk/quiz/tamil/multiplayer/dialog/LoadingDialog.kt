/*
 * Wraps an Android Dialog as a modal progress popup. The init block inflates the progress layout,
 * makes the window transparent, full-width and fullscreen, and binds the message label. Callers
 * then set text with setMessage, show the popup with create and hide it with close.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.pellenix.gk.quiz.tamil.multiplayer.R

class LoadingDialog(val context: Context) {
    private var dialog: Dialog = Dialog(context)

    private var tvMessage: TextView

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_progress, null, false)
        dialog.setCanceledOnTouchOutside(false)
        // Back presses and outside touches are both ignored, so the popup stays up until close is
        // called.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        tvMessage = view.findViewById(R.id.tv_message)
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    /**
     * This works before or after create, because the label is bound in init.
     */
    fun setMessage(message : String){
        tvMessage.text = message
    }
}
