/*
 * Shows short messages as a snackbar, toast or single-button dialog. The methods taking a nullable
 * context return silently on null, and showAlert is showDialog without a title.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

class AlertUtils {
    fun showMessage(context: Context, message : String?){
        try{
            // Any failure here is caught and the message falls back to a toast: a context that is
            // not an Activity, no focused view, or a null message.
            val view = (context as Activity).currentFocus!!
            Snackbar.make(view, message!!, Snackbar.LENGTH_SHORT).show()
        }catch (e : Exception){
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(context: Context?, message: String?){

        if(context == null) return

        val toast = Toast.makeText(
            context,
            message,
            Toast.LENGTH_SHORT
        )

        toast.show()
    }
    fun showDialog(context: Context, message: String, title: String?){
        val builder = MaterialAlertDialogBuilder(context)
        if (title!=null) builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }
        builder.show()
    }

    fun showAlert(context: Context?, message: String){
        if(context == null) return
        showDialog(context, message, null)
    }
}
