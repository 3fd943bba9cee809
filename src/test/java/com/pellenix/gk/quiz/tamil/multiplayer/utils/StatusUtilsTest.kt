/*
 * Checks StatusUtils.statusLabel for rounds 1 to 3: a "P1_" turn reads "Your Turn" when the
 * boolean is true and "Opponent Turn" when it is false, a "P2_" turn the reverse, while
 * "Completed" and "Requested" come back unchanged.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class StatusUtilsTest {
    @Test
    fun labelsTurnsFromEachSide() {
        for (round in 1..3) {
            assertEquals("Your Turn", StatusUtils.statusLabel(true, "P1_R${round}_TURN"))
            assertEquals("Opponent Turn", StatusUtils.statusLabel(false, "P1_R${round}_TURN"))
            assertEquals("Opponent Turn", StatusUtils.statusLabel(true, "P2_R${round}_TURN"))
            assertEquals("Your Turn", StatusUtils.statusLabel(false, "P2_R${round}_TURN"))
        }
        assertEquals("Completed", StatusUtils.statusLabel(true, "Completed"))
        assertEquals("Requested", StatusUtils.statusLabel(false, "Requested"))
    }
}
