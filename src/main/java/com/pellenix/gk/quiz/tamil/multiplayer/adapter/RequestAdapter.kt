/*
 * Shows incoming challenge requests in a RecyclerView and lets the user accept or reject each one.
 * onBindViewHolder fills a row from requestList and wires both buttons to updateChallenge, which
 * posts the new status through ApiInterface.updateChallengeStatus with the stored access id. When
 * the response has error 0, the row is removed from requestList and the adapter is notified. Once
 * the list becomes empty, the listener set through setOnCompleteListener is called.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.LoadingDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.model.Request
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestAdapter(
    private val context: Context, val requestList: MutableList<Request.RequestList>
) :
    RecyclerView.Adapter<RequestAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.tvName.text = requestList[position].name
        holder.tvPlayerId.text = requestList[position].playerId
        // Glide loads the profile image with a circle crop and shows the avatar drawable until the
        // image arrives.
        Glide.with(context).load(requestList[position].profileImage).circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar)).into(holder.ivProfile)

        holder.btnAccept.setOnClickListener {
            // The position is read from the holder when the button is clicked, not from the bound
            // position, because rows shift after removals. The id must be non-null, or the click
            // throws.
            val id = requestList[holder.adapterPosition].id!!
            // Accepting sends "P1_R1_TURN" and rejecting sends "Cancelled". The toast shown later
            // is chosen by comparing the status with "Cancelled".
            updateChallenge(id, "P1_R1_TURN", holder.adapterPosition)
        }
        holder.btnReject.setOnClickListener {
            val id = requestList[holder.adapterPosition].id!!
            updateChallenge(id, "Cancelled", holder.adapterPosition)
        }
    }

    override fun getItemCount() = requestList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_request, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * adapterPosition is the index captured at click time. It is used unchanged to remove the row
     * when the response arrives.
     */
    private fun updateChallenge(id: String, status: String, adapterPosition: Int) {
        if (NetworkUtils().isOnline(context)) {
            val dialog = LoadingDialog(context)
            dialog.setMessage("Processing Request...")
            dialog.create()

            val call: Call<Auth> = Api().getApiInterface(context).updateChallengeStatus(
                SharedPreferenceUtils(context).getAccessId(), id, status
            )
            call.enqueue(object : Callback<Auth> {
                override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                    dialog.close()
                    try {
                        // A null body makes the !! throw, and the catch below turns that into an
                        // alert. The same happens when error is non-zero and message is null.
                        if (response.body()!!.error == 0) {
                            requestList.removeAt(adapterPosition)
                            notifyItemRemoved(adapterPosition)
                            if (status == "Cancelled")
                                AlertUtils().showToast(context, "Cancelled challenge request.")
                            else
                                AlertUtils().showToast(context, "Accepted challenge request.")

                            // onComplete fires only after the last remaining request is handled,
                            // and only if a listener was set.
                            if (requestList.isEmpty()) {
                                completeListener?.onComplete()
                            }
                        } else AlertUtils().showAlert(context, response.body()!!.message!!)
                    } catch (e: Exception) {
                        AlertUtils().showAlert(context, "Something went wrong!\n\nError:$e")
                    }
                }

                // On network or conversion failures the dialog closes and the throwable is shown
                // in an alert. requestList is left unchanged.
                override fun onFailure(call: Call<Auth>, t: Throwable) {
                    dialog.close()
                    AlertUtils().showAlert(context, "Oops! Something went wrong!\n\nError:$t")
                }
            })
        } else Toast.makeText(context, "No internet connection!", Toast.LENGTH_SHORT).show()
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvPlayerId: TextView = view.findViewById(R.id.tv_player_id)
        val ivProfile: ImageView = view.findViewById(R.id.iv_profile)
        val btnAccept: Button = view.findViewById(R.id.btn_accept)
        val btnReject: Button = view.findViewById(R.id.btn_reject)
    }

    /**
     * Stays null until setOnCompleteListener is called. Without a listener, an empty list triggers
     * nothing further.
     */
    private var completeListener: CompleteListener? = null
    interface CompleteListener {
        fun onComplete()
    }

    fun setOnCompleteListener(completeListener: CompleteListener) {
        this.completeListener = completeListener
    }
}
