/*
 * Handles the server reply to an opponent notification: both outcomes close the loading dialog
 * first, then a successful reply toasts and a failed call or unreadable reply shows an alert.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.widget.Toast
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.LoadingDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotifyOpponentCallback(
    private val loadingDialog: LoadingDialog, private val activity: ChallengeScoreActivity
) : Callback<Auth> {

    override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
        loadingDialog.close()
        try {
            // A null body, as Retrofit gives for a non-2xx response, throws here and ends in the
            // catch alert; a nonzero error code shows nothing.
            with(response.body()!!) {
                if (error == 0) {
                    Toast.makeText(activity, "Notified opponent", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            AlertUtils().showAlert(activity, "Something went wrong!\n\nError:$e")
        }
    }

    override fun onFailure(call: Call<Auth>, t: Throwable) {
        loadingDialog.close()
        AlertUtils().showAlert(activity, "Oops! Something went wrong!\n\nError:$t")
    }
}
