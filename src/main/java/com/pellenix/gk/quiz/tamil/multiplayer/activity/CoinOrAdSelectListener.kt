/*
 * Routes the spend-coin dialog's two choices to the score activity: coins go to showCoin, the ad
 * option to loadVideo.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import com.pellenix.gk.quiz.tamil.multiplayer.dialog.SpendCoinDialog

class CoinOrAdSelectListener(private val activity: ChallengeScoreActivity) : SpendCoinDialog.SelectListener {

    override fun onCoinSelected() {
        activity.showCoin()
    }

    override fun onWatchAdSelected() {
        activity.loadVideo()
    }
}
