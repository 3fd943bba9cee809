/*
 * Shows the stored player's profile in a cancellable popup. Avatar, name and player id are read
 * from SharedPreferenceUtils in init, and a request for completed challenges starts at once. Its
 * clicks hand off to other screens: the avatar area opens AvatarDialog, the name card opens
 * NameUpdateDialog in edit mode, a challenge row launches ChallengeScoreActivity, and the delete
 * button leads through a confirmation to an email chooser. Both child dialogs report back through
 * listeners, and the avatar or name here is then refreshed from the stored preferences.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.activity.ChallengeScoreActivity
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.CompletedChallengeAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.model.Challenges
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.OnItemClickListener
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.addOnItemClickListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileDialog(val context: Context) {

    val dialog: Dialog = Dialog(context)

    private lateinit var rlProfile: RelativeLayout
    private lateinit var cardName: CardView
    private lateinit var tvName: TextView
    private lateinit var ivProfile: ImageView
    private lateinit var tvPlayerId: TextView
    private lateinit var tvRecentChallengeTitle: TextView
    private lateinit var rvRecentChallenge: RecyclerView
    /**
     * Starts empty and is replaced when the request succeeds. The row click handler indexes into
     * whichever list is current, which is also the one given to the adapter.
     */
    private lateinit var completedChallengesList: MutableList<Challenges.ChallengesList>
    /**
     * Stays visible until the challenge request finishes; both the response path and the failure
     * path hide it.
     */
    private lateinit var progress: CircularProgressIndicator
    private lateinit var btnDeleteAccount : Button

    init {
        completedChallengesList = ArrayList()

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_profile, null, false)
        // Unlike the name and loading popups, this one closes on a back press or an outside touch.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        rlProfile = dialog.findViewById(R.id.rl_profile)
        cardName = dialog.findViewById(R.id.card_name)
        tvName = dialog.findViewById(R.id.tv_name)
        ivProfile = dialog.findViewById(R.id.iv_profile)
        tvPlayerId = dialog.findViewById(R.id.tv_player_id)
        tvRecentChallengeTitle = dialog.findViewById(R.id.tv_recent_title)
        rvRecentChallenge = dialog.findViewById(R.id.rv_recent_complete_challenge)
        progress = dialog.findViewById(R.id.progress)
        btnDeleteAccount = dialog.findViewById(R.id.btn_delete_account)

        Glide.with(context).load(SharedPreferenceUtils(context).getProfileImage()).circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar)).into(ivProfile)

        tvName.text = SharedPreferenceUtils(context).getName()
        tvPlayerId.text = "Player Id: " + SharedPreferenceUtils(context).getPlayerId()

        // The request runs asynchronously, so the click handlers below are wired before any result
        // arrives.
        getCompletedChallenge()

        rlProfile.setOnClickListener {
            val dialog = AvatarDialog(context)
            dialog.create()
            // The listener is attached after the child dialog is shown. It fires only later, on an
            // update, and then reloads the image from the stored value with the same placeholder.
            dialog.setOnAvatarUpdate(object : AvatarDialog.UpdateListener {
                override fun onUpdated() {
                    Glide.with(context).load(SharedPreferenceUtils(context).getProfileImage()).circleCrop()
                        .apply(RequestOptions().placeholder(R.drawable.avatar)).into(ivProfile)
                }
            })
        }

        btnDeleteAccount.setOnClickListener {
            confirmDelete()
        }

        cardName.setOnClickListener {
            val dialog = NameUpdateDialog(context)
            dialog.create()
            // Prefills the field with the current stored name before edit mode shows the close
            // icon and relabels the button.
            dialog.setName(SharedPreferenceUtils(context).getName())
            dialog.onEdit()
            dialog.setOnNameUpdate(object : NameUpdateDialog.UpdateListener{
                override fun onUpdated() {
                    // NameUpdateDialog saves the new name before calling onUpdated, so reading
                    // preferences here yields the updated value.
                    tvName.text = SharedPreferenceUtils(context).getName()
                }
            })
        }

        rvRecentChallenge.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClicked(position: Int, view: View) {
                // Opens the score screen for the tapped row and passes its challenge id as the
                // "id" extra. The transition call below casts context to Activity, so this dialog
                // must be built with an Activity.
                val intent = Intent(context, ChallengeScoreActivity::class.java)
                intent.putExtra("id", completedChallengesList[position].id)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
        })

        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun confirmDelete() {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle("Delete Account?")
        builder.setMessage("Your account will be deleted from server.")
        // The positive button is labelled "No" and only dismisses the confirmation; the request is
        // sent from the negative button.
        builder.setPositiveButton("No") { dialog, which ->
            dialog.dismiss()
        }

        builder.setNegativeButton("Send Request") { dialog, which ->
            sendDeleteRequest()
        }
        builder.show()
    }

    /**
     * Builds a mailto intent with a fixed subject and the stored player id in the body, then lets
     * the user choose an email app. Nothing is deleted on the device here.
     */
    private fun sendDeleteRequest() {
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto","support@mail.example", null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GK Quiz Tamil Account Deletion Request")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "My player id is "+SharedPreferenceUtils(context).getPlayerId()+"\n")
        context.startActivity(Intent.createChooser(emailIntent, "Send email..."))
    }

    private fun getCompletedChallenge() {
        val apiInterface = Api().getApiInterface(context)

        val accessId = SharedPreferenceUtils(context).getAccessId()
        val userId = SharedPreferenceUtils(context).getUserId()

        apiInterface.getCompletedChallenges(accessId, userId)
            .enqueue(object : Callback<Challenges> {
                override fun onResponse(call: Call<Challenges>, response: Response<Challenges>) {
                    try {
                        progress.visibility = View.GONE

                        // Only error code 0 updates the list; any other code, or a null body,
                        // leaves the title and list as the layout set them.
                        if (response.body()?.error == 0) {
                            // If content is null, the non-null assertion throws, and the catch
                            // below only logs it, with the spinner already hidden.
                            completedChallengesList =
                                response.body()!!.content!!.challenges as MutableList<Challenges.ChallengesList>

                            // An empty list hides both the title and the list rather than showing
                            // an empty section.
                            if (!completedChallengesList.isEmpty()) {
                                tvRecentChallengeTitle.visibility = View.VISIBLE
                                rvRecentChallenge.visibility = View.VISIBLE
                                rvRecentChallenge.adapter =
                                    CompletedChallengeAdapter(context, completedChallengesList)
                            } else {
                                tvRecentChallengeTitle.visibility = View.GONE
                                rvRecentChallenge.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // On network failure the spinner is hidden and the user is told.
                override fun onFailure(call: Call<Challenges>, t: Throwable) {
                    t.printStackTrace()
                    progress.visibility = View.GONE
                    AlertUtils().showToast(context, "Something went wrong!")
                }
            })
    }

    /**
     * Views are already bound and the request has already started in init, so this call only makes
     * the popup visible.
     */
    fun create() {
        dialog.show()
    }

    fun close() {
        dialog.dismiss()
    }
}
