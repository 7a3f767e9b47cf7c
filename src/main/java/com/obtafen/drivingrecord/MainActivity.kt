package com.obtafen.drivingrecord

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obtafen.drivingrecord.ui.home.device.DeviceFragment
import com.obtafen.drivingrecord.ui.album.newNavigationFragment
import com.obtafen.drivingrecord.ui.home.album.AlbumFragment
import com.tencent.mmkv.MMKV
import m.mifan.ui.widget.frgament.FragmentNavigation

/** The home screen: the Device and Album tabs, and the user centre's entries. */
class MainActivity : AppCompatActivity() {

    private lateinit var navigation: FragmentNavigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navigation = FragmentNavigation(supportFragmentManager, R.id.container) { id ->
            when (id) {
                R.id.nav_device -> DeviceFragment()
                R.id.nav_album -> newNavigationFragment<AlbumFragment>()
                else -> Fragment(R.layout.frg_user_centre)
            }
        }.attach(findViewById<BottomNavigationView>(R.id.navigation), savedInstanceState, R.id.nav_device) { id ->
            // The Device tab offers the rating popup only while it is the page shown.
            MMKV.defaultMMKV()!!.encode("isMainFragment", id == R.id.nav_device)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigation.save(outState)
    }
}
