/*
 * Lists players with name, player id and a round profile image, and lets the stored user challenge
 * any of them. A tap runs createChallenge, which checks the network, shows a loading dialog and
 * queues a Retrofit request built from the stored user's access id, id and name plus the player's
 * id and name. The reply's error code picks between a toast and an alert; network failures and
 * unreadable replies end in an alert too.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.LoadingDialog
import com.pellenix.gk.quiz.tamil.multiplayer.model.Auth
import com.pellenix.gk.quiz.tamil.multiplayer.model.Players
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.NetworkUtils
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One row per player; its button sends that player a challenge request from the stored user.
 */
class PlayersAdapter(private val context: Context, val playersList: List<Players.PlayerList>) :
    RecyclerView.Adapter<PlayersAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val player = playersList[position]
        holder.tvName.text = player.name
        holder.tvPlayerId.text = player.playerId
        // Glide crops the image to a circle and shows the avatar drawable while it loads.
        Glide.with(context).load(player.profileImage).circleCrop()
            .apply(RequestOptions().placeholder(R.drawable.avatar)).into(holder.ivProfile)
        // The listener captures this bind's player, so each rebind replaces it with the current
        // row's player.
        holder.btnChallenge.setOnClickListener { createChallenge(player) }
    }

    override fun getItemCount() = playersList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_players, parent, false)
        return ItemViewHolder(view)
    }

    private fun createChallenge(player: Players.PlayerList) {
        // Offline, nothing is sent and no dialog is made.
        if (!NetworkUtils().isOnline(context)) {
            AlertUtils().showToast(context, "No internet connection!")
            return
        }
        val dialog = LoadingDialog(context)
        dialog.setMessage("Sending Request...")
        dialog.create()
        val pref = SharedPreferenceUtils(context)
        // player.id and player.name must be non-null; the !! throws before the request is queued.
        Api().getApiInterface(context).createChallenge(
            pref.getAccessId(), pref.getUserId(), player.id!!, pref.getName(), player.name!!
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                // The dialog is closed first in both callbacks, so it never outlives the call.
                dialog.close()
                try {
                    // error 0 is success; any other value shows the server's message. A missing
                    // body or message throws inside the try and is shown by the catch.
                    if (response.body()!!.error == 0)
                        AlertUtils().showToast(context, "Challenge request sent to ${player.name}")
                    else AlertUtils().showAlert(context, response.body()!!.message!!)
                } catch (e: Exception) {
                    AlertUtils().showAlert(context, "Something went wrong!\n\nError:$e")
                }
            }

            override fun onFailure(call: Call<Auth>, t: Throwable) {
                dialog.close()
                AlertUtils().showAlert(context, "Oops! Something went wrong!\n\nError:$t")
            }
        })
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvPlayerId: TextView = view.findViewById(R.id.tv_player_id)
        val ivProfile: ImageView = view.findViewById(R.id.iv_profile)
        val btnChallenge: Button = view.findViewById(R.id.btn_challenge)
    }
}
