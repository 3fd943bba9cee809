/*
 * Offers a choice between two buttons in a cancelable dialog and reports which one was tapped
 * through SelectListener. The constructor builds and wires the whole dialog, setOnSelectListener
 * stores the callback, and create() shows it. Tapping either button calls the listener, if one is
 * set, and then dismisses. Dismissing by back or by an outside tap calls neither listener method.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import com.pellenix.gk.quiz.tamil.multiplayer.R

class SpendCoinDialog(val context: Context) {

    val dialog = Dialog(context)
    private var selectListener: SelectListener? = null
    private lateinit var btnWatchAd: Button
    private lateinit var btnCoins: Button

    init {
        // The title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_spend_coins, null, false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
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

        // These lookups work only because setContentView has already run; before it they would
        // return null.
        btnWatchAd = dialog.findViewById(R.id.btn_watch_ad)
        btnCoins = dialog.findViewById(R.id.btn_spend_coins)

        btnWatchAd.setOnClickListener {
            selectListener?.onWatchAdSelected()
            dialog.dismiss()
        }

        btnCoins.setOnClickListener {
            selectListener?.onCoinSelected()
            dialog.dismiss()
        }

    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }

    /**
     * Set this before the user can tap; a tap with no listener still closes the dialog.
     */
    fun setOnSelectListener(selectListener: SelectListener) {
        this.selectListener = selectListener
    }

    interface SelectListener {
        fun onWatchAdSelected()
        fun onCoinSelected()
    }

}
