/*
 * Binds each row of the More list from two parallel arrays, icons and titles, at the same
 * position, and routes a tap through the row's title text. open picks the action by matching that
 * text exactly: two titles open app screens through openScreen, four open a URL through openUrl,
 * and two go through a system chooser for e-mail and sharing. A title not matched does nothing.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.activity.AboutActivity
import com.pellenix.gk.quiz.tamil.multiplayer.activity.SettingsActivity
import com.pellenix.gk.quiz.tamil.multiplayer.app.Api

/**
 * The More menu: each row shows its icon and title, and a tap does what the title says.
 */
class MoreAdapter(private val context: Context, val titles: Array<String>, val icons: IntArray) :
    RecyclerView.Adapter<MoreAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.ivMoreIcon.setImageResource(icons[position])
        holder.tvMoreTitle.text = titles[position]
        // The title is read at tap time from adapterPosition, so it follows the row's current
        // position rather than the one it was bound at.
        holder.itemView.setOnClickListener { open(titles[holder.adapterPosition]) }
    }

    /**
     * titles sets the row count; icons must be at least as long, or binding a later row indexes
     * past its end.
     */
    override fun getItemCount() = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_more, parent, false)
        return ItemViewHolder(view)
    }

    private fun open(title: String) {
        when (title) {
            "Settings" -> openScreen(Intent(context, SettingsActivity::class.java))
            "Help" -> openUrl(Api().helpUrl)
            "Feedback" -> {
                // ACTION_SENDTO with a mailto URI limits the chooser to e-mail apps, and the
                // subject is filled in for the user.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@mail.example", null))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GK Quiz Tamil Feedback")
                context.startActivity(Intent.createChooser(emailIntent, "Send email..."))
            }
            "Rate Us" -> openUrl("market://details?id=" + context.packageName)
            "Share App" -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_link))
                context.startActivity(Intent.createChooser(shareIntent, "Share via"))
            }
            "More Apps" -> openUrl(Api().moreAppsUrl)
            "Follow Us" -> openUrl(Api().followUsUrl)
            "About" -> openScreen(Intent(context, AboutActivity::class.java))
        }
    }

    private fun openUrl(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * context must be an Activity for the cast; the transition is applied after startActivity so
     * it animates this launch.
     */
    private fun openScreen(intent: Intent) {
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivMoreIcon: ImageView = view.findViewById(R.id.iv_more_icon)
        val tvMoreTitle: TextView = view.findViewById(R.id.tv_more_title)
    }
}
