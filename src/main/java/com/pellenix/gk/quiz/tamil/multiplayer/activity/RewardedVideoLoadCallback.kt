/*
 * Receives the result of a rewarded ad load: on success it stores the ad on the activity and asks
 * it to show it, on failure it clears the stored ad and toasts.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pellenix.gk.quiz.tamil.multiplayer.dialog.VideoAdProgressDialog
import com.pellenix.gk.quiz.tamil.multiplayer.utils.AlertUtils

class RewardedVideoLoadCallback(
    private val progressDialog: VideoAdProgressDialog,
    private val activity: ChallengeScoreActivity
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        progressDialog.close()
        // Assigned before showVideo runs, so the activity already holds the new ad when that call
        // starts.
        activity.mRewardedAd = ad
        activity.showVideo()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        progressDialog.close()
        AlertUtils().showToast(activity, "Unable to load video ad! Please try again.")
        activity.mRewardedAd = null
    }
}
