/*
 * Shows a non-cancelable dialog while a coin add or spend request runs, then updates the locally
 * stored coin count and reports the outcome. setCoins chooses the path: SPEND first checks the
 * stored balance, and any other type adds. Both paths send the access id, the amount and "add" or
 * "sub" to updateCoins. Only a response with error == 0 changes the stored balance, by the same
 * amount; any other outcome calls onFailed. The dialog is dismissed in every outcome, and a
 * listener must be set before the response arrives to hear about it.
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
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CoinProgressDialog(val context: Context) {

    val dialog = Dialog(context)

    private var updateListener: UpdateListener? = null

    /**
     * Only SPEND is compared in setCoins; EARN, or any other value, takes the add path.
     */
    companion object {
        const val EARN = 1
        const val SPEND = 2
    }

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_coin_progress, null, false)

        // The user cannot dismiss it while a request is in flight; it closes only through
        // setCoins, the callbacks or close().
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(view)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    fun create() {
        dialog.show()
    }

    fun setCoins(type: Int, coins: Int) {
        if (type == SPEND) {
            // Example: with 50 stored, spending 60 shows the toast and dismisses without a request
            // or a listener call, while spending exactly 50 passes, because only a greater amount
            // is refused.
            if (coins > SharedPreferenceUtils(context).getCoins().toInt()) {
                AlertUtils().showToast(context, "You're out of coins! Upgrade Premium or Watch a Video Ad")
                dialog.dismiss()
            } else deductCoins(coins)
        } else addCoins(coins)
    }

    private fun addCoins(coins: Int) {
        Api().getApiInterface(context).updateCoins(
            SharedPreferenceUtils(context).getAccessId(),
            coins,
            "add"
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    if (response.body()!!.error == 0) {
                        // Computed from the stored value when the response arrives, not when the
                        // call was made; e.g. 30 stored plus 20 saves "50".
                        val total = SharedPreferenceUtils(context).getCoins().toInt() + coins
                        SharedPreferenceUtils(context).setCoins(total.toString())
                        updateListener?.onUpdated()
                        dialog.dismiss()
                    } else {
                        updateListener?.onFailed()
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    // A null body also ends up here, so the listener sees it as an ordinary
                    // failure.
                    updateListener?.onFailed()
                    dialog.dismiss()
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                updateListener?.onFailed()
                dialog.dismiss()
            }

        })
    }

    private fun deductCoins(coins: Int) {
        Api().getApiInterface(context).updateCoins(
            SharedPreferenceUtils(context).getAccessId(),
            coins,
            "sub"
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    if (response.body()!!.error == 0) {
                        // For example, 50 stored and 20 spent saves "30"; the earlier balance
                        // check keeps this from going below zero, measured against the balance at
                        // call time.
                        val total = SharedPreferenceUtils(context).getCoins().toInt() - coins
                        SharedPreferenceUtils(context).setCoins(total.toString())
                        updateListener?.onUpdated()
                        dialog.dismiss()
                    } else {
                        updateListener?.onFailed()
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    updateListener?.onFailed()
                    dialog.dismiss()
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                updateListener?.onFailed()
                dialog.dismiss()
            }

        })
    }

    fun close() {
        dialog.dismiss()
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnCoinUpdate(updateListener: CoinProgressDialog.UpdateListener) {
        this.updateListener = updateListener
    }

    interface UpdateListener {
        fun onUpdated()
        fun onFailed()
    }
}
