/*
 * Checks that the main screen opens on the home tab and that each bottom navigation item swaps in
 * its own fragment, ending back on home. After each selection the test reads the fragment in the
 * navigation host container.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.TestServer
import com.pellenix.gk.quiz.tamil.multiplayer.fragment.HomeFragment
import com.pellenix.gk.quiz.tamil.multiplayer.fragment.LeaderBoardFragment
import com.pellenix.gk.quiz.tamil.multiplayer.fragment.MoreFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The stored push token's upload at MainActivity's start is tested with the token FirebaseService
// stores (FirebaseServiceTest).
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun homeFirstThenBottomNavigation() {
        val app = RuntimeEnvironment.getApplication()
        TestServer.start(app)
        TestServer.user(app, "Meena")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // Reads whichever fragment currently occupies the navigation host container.
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
        assertTrue(shown() is HomeFragment)
        nav.selectedItemId = R.id.navigation_leaderboard
        // Selecting a tab commits the fragment change asynchronously, so pending transactions run
        // before the shown fragment is read; the same holds for each switch below.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(shown() is LeaderBoardFragment)
        nav.selectedItemId = R.id.navigation_more
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(shown() is MoreFragment)
        nav.selectedItemId = R.id.navigation_home
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(shown() is HomeFragment)
    }
}
