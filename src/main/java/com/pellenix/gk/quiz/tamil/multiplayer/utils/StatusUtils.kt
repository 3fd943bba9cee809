/*
 * Turns a match status code into a turn label from the viewer's side, where isPlayer true means
 * the viewer is P1.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.utils

object StatusUtils {

    fun statusLabel(isPlayer: Boolean, status: String) : String{
        // Example: isPlayer false with "P2_R2_TURN" gives "Your Turn". Any unlisted status is
        // returned unchanged.
        return when(status){
            "P1_R1_TURN" -> if(isPlayer) "Your Turn" else "Opponent Turn"
            "P1_R2_TURN" -> if(isPlayer) "Your Turn" else "Opponent Turn"
            "P1_R3_TURN" -> if(isPlayer) "Your Turn" else "Opponent Turn"
            "P2_R1_TURN" -> if(isPlayer) "Opponent Turn" else "Your Turn"
            "P2_R2_TURN" -> if(isPlayer) "Opponent Turn" else "Your Turn"
            "P2_R3_TURN" -> if(isPlayer) "Opponent Turn" else "Your Turn"

            else -> status
        }
    }
}
