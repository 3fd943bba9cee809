/*
 * Hosts the app's main tabs. Each selection on the bottom bar builds a fresh fragment and swaps it
 * into the single host container. On first creation it shows HomeFragment and uploads the push
 * token through FcmToken.
 */
package com.pellenix.gk.quiz.tamil.multiplayer.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pellenix.gk.quiz.tamil.multiplayer.R
import com.pellenix.gk.quiz.tamil.multiplayer.app.FcmToken
import com.pellenix.gk.quiz.tamil.multiplayer.fragment.HomeFragment
import com.pellenix.gk.quiz.tamil.multiplayer.fragment.LeaderBoardFragment
import com.pellenix.gk.quiz.tamil.multiplayer.fragment.MoreFragment

/**
 * Hosts Home, Leaderboard and More under the bottom navigation, Home first. The stored push token
 * is uploaded once here.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.hide()

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // Any item other than the leaderboard or more item, including the home item, shows
        // HomeFragment.
        navView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_leaderboard -> show(LeaderBoardFragment())
                R.id.navigation_more -> show(MoreFragment())
                else -> show(HomeFragment())
            }
            // Returning true lets the bar mark the tapped item as selected.
            true
        }

        // Skipped when the activity is recreated with saved state, such as after rotation, since
        // the fragment manager restores the shown fragment.
        if (savedInstanceState == null) {
            show(HomeFragment())
            FcmToken().upload(this)
        }
    }

    private fun show(fragment: Fragment) {
        // replace removes whatever fragment is in the container, so only one tab's fragment is
        // attached at a time.
        supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment_activity_main, fragment)
            .commit()
    }
}
