package com.obtafen.drivingrecord

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obtafen.drivingrecord.ui.album.newNavigationFragment
import com.obtafen.drivingrecord.ui.home.album.AlbumFragment
import m.mifan.ui.widget.frgament.FragmentNavigation

/** The home screen: the Device and Album tabs, and the user centre's entries. */
class MainActivity : AppCompatActivity() {

    private lateinit var navigation: FragmentNavigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navigation = FragmentNavigation(supportFragmentManager, R.id.container) { id ->
            when (id) {
                R.id.nav_album -> newNavigationFragment<AlbumFragment>()
                else -> Fragment(R.layout.frg_user_centre)
            }
        }.attach(findViewById<BottomNavigationView>(R.id.navigation), savedInstanceState, R.id.nav_user)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigation.save(outState)
    }
}
