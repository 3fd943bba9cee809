/*
 * Shows a list of menu entries through MoreAdapter and a button whose action depends on the stored
 * VIP status. For a VIP member the button opens the Play Store subscription page for the saved
 * plan; otherwise it starts UpgradePremiumActivity with a slide animation. onResume relabels the
 * button from the same stored flag, so the label and the click action stay in step each time the
 * fragment returns to the front.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.activity.UpgradePremiumActivity
import com.pellenix.gk.quiz.tamil.multiplayer.adapter.MoreAdapter
import com.pellenix.gk.quiz.tamil.multiplayer.utils.SharedPreferenceUtils

class MoreFragment : Fragment() {

    private lateinit var rvMore: RecyclerView
    private lateinit var btnUpgradePremium: Button

    /**
     * Passed to MoreAdapter together with moreIcons; both arrays hold eight entries listed in the
     * same sequence of menu items, so an edit to one needs the matching edit to the other.
     */
    var moreTitle = arrayOf(
        "Settings",
        "Help",
        "Feedback",
        "Rate Us",
        "Share App",
        "More Apps",
        "Follow Us",
        "About"
    )

    var moreIcons = intArrayOf(
        R.drawable.ic_settings_more,
        R.drawable.ic_help,
        R.drawable.icon_feedback,
        R.drawable.icon_rate_us,
        R.drawable.icon_share_app,
        R.drawable.icon_more_apps,
        R.drawable.icon_twitter,
        R.drawable.icon_about_more
    )

    /**
     * The first %s takes the saved plan id and the second takes the app's package name.
     */
    private val playSubscriptionDeepLink =
        "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_more, container, false)
        rvMore = view.findViewById(R.id.rv_more)
        btnUpgradePremium = view.findViewById(R.id.btn_upgrade_premium)

        rvMore.adapter = MoreAdapter(requireContext(), moreTitle, moreIcons)

        btnUpgradePremium.setOnClickListener {
            if (SharedPreferenceUtils(requireContext()).isVipMember()) {
                val subscriptionId = SharedPreferenceUtils(requireContext()).getVipPlan()
                // For example, a plan id p and package q yield the subscriptions page address
                // ending in sku=p&package=q.
                val deepLink: String = String.format(
                    playSubscriptionDeepLink,
                    subscriptionId,
                    requireContext().packageName
                )
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
                startActivity(intent)
            } else {
                // The transition override comes right after startActivity so that it applies to
                // that launch.
                startActivity(Intent(requireActivity(), UpgradePremiumActivity::class.java))
                (context as Activity).overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume so the label reflects a plan bought or lost while another screen
        // was open.
        val isVipMember = SharedPreferenceUtils(requireContext()).isVipMember()
        if (isVipMember) {
            btnUpgradePremium.text = "Manage Subscription"
        } else {
            btnUpgradePremium.text = "Upgrade Premium"
        }
    }

}
