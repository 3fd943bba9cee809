/*
 * Shows a cancelable dialog listing avatars fetched from the server, and when one is tapped, sends
 * its image path to the server as the user's profile image. The constructor inflates the layout,
 * sets up the window and starts the avatar fetch right away, so loading begins even before
 * create() shows the dialog. A tapped position indexes listAvatar, which the fetch callback
 * replaces. On a successful update the path is saved locally, the UpdateListener (if one is set)
 * is notified and the dialog closes; failures show a toast and also close it.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.AvatarAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.model.Avatars
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.OnItemClickListener
import com.pellenix.gk.quiz.tamil.multiplayer.utils.addOnItemClickListener
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AvatarDialog(val context: Context) {

    val dialog = Dialog(context)
    private lateinit var rvAvatar: RecyclerView
    private lateinit var progress: ProgressBar

    /**
     * Starts empty and is replaced only when the fetch returns error == 0, so click positions line
     * up with the adapter built from this same list.
     */
    private var listAvatar: List<Avatars.AvatarList> = ArrayList()

    private var updateListener: UpdateListener? = null

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_avatars, null, false)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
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

        rvAvatar = dialog.findViewById(R.id.rv_avatars)
        progress = dialog.findViewById(R.id.progress)

        // The request is queued before the click listener is attached; Retrofit delivers the
        // response later on the main thread, so the listener is in place before any avatars
        // appear.
        getAvatars()
        rvAvatar.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                // updateProfile asserts the path with !!, so a null imagePath throws there, before
                // any request is sent.
                updateProfile(listAvatar[position].imagePath)
            }
        })

        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Shows a loading dialog, then sends the access id and chosen path to updateAvatar; every
     * outcome closes both the loader and this dialog.
     */
    private fun updateProfile(imagePath: String?) {
        val loader = LoadingDialog(context)
        loader.setMessage("Updating...")
        loader.create()

        Api().getApiInterface(context).updateAvatar(
            SharedPreferenceUtils(context).getAccessId(),
            imagePath!!
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    // Closed before the body is read, so the loader goes away even when the !!
                    // below throws into the catch.
                    loader.close()
                    // error == 0 means success; a null body throws and lands in the catch, which
                    // gives the same toast as a nonzero error.
                    if (response.body()!!.error == 0) {
                        // Saved only after the server confirms, so the stored profile image
                        // follows the server's state.
                        SharedPreferenceUtils(context).setProfileImage(imagePath)
                        updateListener?.onUpdated()
                        dialog.dismiss()
                    } else {
                        AlertUtils().showToast(context, "Something went wrong!")
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    AlertUtils().showToast(context, "Something went wrong!")
                    dialog.dismiss()
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                loader.close()
                AlertUtils().showToast(context, "Something went wrong!")
                dialog.dismiss()
            }

        })
    }

    /**
     * When offline, only an alert is shown: no request is made, the progress bar stays visible and
     * the list stays empty.
     */
    private fun getAvatars() {
        if (NetworkUtils().isOnline(context)) {
            Api().getApiInterface(context).getAvatars(
                SharedPreferenceUtils(context).getAccessId()
            ).enqueue(object : Callback<Avatars> {
                override fun onResponse(call: Call<Avatars>, response: Response<Avatars>) {
                    // Hidden before parsing, so the spinner disappears on success, on a nonzero
                    // error and on a parse exception alike.
                    progress.visibility = View.GONE
                    try {
                        if (response.body()!!.error == 0) {
                            // A null body, content or avatars throws and is caught with a toast; a
                            // nonzero error leaves the list empty and shows nothing.
                            listAvatar = response.body()!!.content!!.avatars!!
                            rvAvatar.adapter = AvatarAdapter(context, listAvatar)
                        }
                    } catch (e: Exception) {
                        AlertUtils().showToast(context, "Something went wrong!\n\nError:$e")
                    }
                }

                override fun onFailure(call: Call<Avatars>, t: Throwable) {
                    progress.visibility = View.GONE
                    AlertUtils().showToast(context, "Something went wrong!\n\nError:$t")
                }

            })
        } else {
            AlertUtils().showAlert(context, "No internet connection!")
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnAvatarUpdate(updateListener: AvatarDialog.UpdateListener) {
        this.updateListener = updateListener
    }

    interface UpdateListener {
        fun onUpdated()
    }

    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }
}
