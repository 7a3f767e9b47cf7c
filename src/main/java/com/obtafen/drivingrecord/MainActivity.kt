package com.obtafen.drivingrecord

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obtafen.drivingrecord.ui.home.device.DeviceFragment
import com.obtafen.drivingrecord.ui.account.AccountInfoActivity
import com.obtafen.drivingrecord.ui.account.login.LoginActivity
import com.obtafen.drivingrecord.ui.album.newNavigationFragment
import com.obtafen.drivingrecord.ui.home.album.AlbumFragment
import com.obtafen.platformapi.user.UserManager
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
                else -> UserCentreFragment()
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

/** The user centre: its Account row opens the login screen while nobody is logged in. */
class UserCentreFragment : Fragment(R.layout.frg_user_centre) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.pv_account).setOnClickListener {
            val screen = if (UserManager.getInstance().isLogin) AccountInfoActivity::class.java else LoginActivity::class.java
            startActivity(Intent(requireContext(), screen))
        }
    }
}
