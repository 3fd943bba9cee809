package com.pellenix.gk.quiz.tamil.multiplayer.utils

import android.content.Context
import android.media.MediaPlayer
import com.pellenix.gk.quiz.tamil.multiplayer.R

/**
 * One player is created up front and reused for every click. The preference is read on each click,
 * so toggling it takes effect immediately.
 */
class SoundUtils(val context: Context) {

    private val click: MediaPlayer

    init {
        click = MediaPlayer.create(context, R.raw.click)
    }

     fun clickSound(){
        val prefUtils = SharedPreferenceUtils(context)
        if(prefUtils.isSoundEffectsOn()){
            click.start()
        }
    }

    /** Frees the player. The screen that made this helper calls it when it is destroyed. */
    fun release() {
        click.release()
    }
}
