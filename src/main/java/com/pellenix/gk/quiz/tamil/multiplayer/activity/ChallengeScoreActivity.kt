package com.pellenix.gk.quiz.tamil.multiplayer.activity

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.rewarded.RewardedAd

class ChallengeScoreActivity : AppCompatActivity() {
    var mRewardedAd: RewardedAd? = null
    fun showCoin() {}
    fun loadVideo() {}
    fun showVideo() {}
}
