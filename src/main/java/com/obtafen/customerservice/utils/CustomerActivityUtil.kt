package com.obtafen.customerservice.utils

import com.obtafen.drivingrecord.ui.account.login.LoginActivity

object CustomerActivityUtil {
    val loginActivity = LoginActivity::class.java
}
