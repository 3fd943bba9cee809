/*
 * Sends the stored messaging token to the backend through uploadFcm. It posts only when the device
 * is online, the token is not yet marked uploaded and the stored token is not the text "null".
 * Only a response with error 0 sets the uploaded flag. Failures leave the flag unset, so a later
 * upload call tries again.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.app

import android.content.Context
import android.util.Log

import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FcmToken {
    fun upload(context: Context) {
        if (NetworkUtils().isOnline(context)) {
            // Compares against the literal string "null", not a Kotlin null.
            if (!SharedPreferenceUtils(context).isTokenUploaded() && SharedPreferenceUtils(context).getFcmToken() != "null") {
                val call: Call<Auth> = Api().getApiInterface(context).uploadFcm(
                    SharedPreferenceUtils(context).getAccessId(),
                    SharedPreferenceUtils(context).getFcmToken()
                )
                call.enqueue(object : Callback<Auth> {
                    override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                        try {
                            if (response.body()!!.error == 0) {
                                SharedPreferenceUtils(context).setTokenUploaded(true)
                            }
                        } catch (e: Exception) {
                            // A null body also lands here and is only printed, and the uploaded
                            // flag stays false.
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<Auth>, t: Throwable) {
                        Log.d("FCM_UPLOAD_ERROR", t.toString())
                    }
                })
            }
        }
    }
}
