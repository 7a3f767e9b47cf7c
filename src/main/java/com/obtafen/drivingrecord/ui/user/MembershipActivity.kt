/*
 * Shows the membership page: trial text that includes the brand name, the user's avatar, the
 * registration date and an extend action. User data comes both from the inherited userManager and
 * from UserManager.getInstance(). The extend click reads the cached warranty list from
 * DVUsermanager when it is clicked and opens either the add screen or the list screen.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obtafen.commonutils.DVUsermanager
import com.obtafen.commonutils.DateUtil
import com.obtafen.commonutils.LanguageHelper
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.baseMvp.BaseCoreActivity
import com.obtafen.drivingrecord.baseMvp.BasePresenter
import com.obtafen.drivingrecord.baseMvp.IContractView
import com.obtafen.drivingrecord.baseMvp.IModel
import com.obtafen.platformapi.bean.WarrantyBean
import com.obtafen.platformapi.user.UserManager
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import m.mifan.ui.widget.TitleBarView

class MembershipActivity :
    BaseCoreActivity<BasePresenter<IModel, IContractView<Any>>, IContractView<Any>>(),
    TitleBarView.TitleBarEventsListenter {
    /**
     * Draws the content under the status bar and makes the window transparent.
     */
    override fun beforeSetContent() {
        super.beforeSetContent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setTransparentForWindow(this)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_membership
    }

    /**
     * No presenter is used.
     */
    override fun initPresenter(): Any {
        return Unit
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarView>(R.id.titlebar).setTitleBarEventsListenter(this)
        // Read once for the registration date below; the extend click queries the user again when
        // it runs.
        val userInfo = userManager.getUser()
        val tvcontent: TextView =
            findViewById<View>(R.id.trial).findViewById<TextView>(R.id.tv_content)
        // If themeFactory returns null, the brand argument is null, and String.format prints
        // it as the text "null".
        tvcontent.setText(
            String.format(
                LanguageHelper.getString(R.string.free_trial_content),
                themeFactory?.getBrandName()
            )
        )

        // A remote load happens only for a non-null photo containing "http"; otherwise the
        // layout's own avatar stays. A failed load shows ic_profile_avatar.
        if (UserManager.getInstance()
                .getUser()?.getPhoto() != null && (UserManager.getInstance().getUser()?.getPhoto()
                ?.contains("http")!!)
        ) Glide.with(this)
            .load(UserManager.getInstance().getUser()?.getPhoto())
            .error(R.drawable.ic_profile_avatar)
            .into(findViewById<CircleImageView>(R.id.ci_avator))
        // Does nothing without a logged-in user. A null or empty warranty cache opens
        // AddWarrantyActivity, and any cached entry opens WarrantyActivity.
        findViewById<View>(R.id.extend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (userManager.getUser() != null) {
                    val vouchers: MutableList<WarrantyBean>? =
                        DVUsermanager.getInstance().getCacheUserWarranty()
                    if (vouchers == null || vouchers.isEmpty()) {
                        val intent = Intent(
                            getContext(),
                            AddWarrantyActivity::class.java
                        )
                        startActivity(intent)
                    } else {
                        val intent = Intent(
                            getContext(),
                            WarrantyActivity::class.java
                        )
                        startActivity(intent)
                    }
                }
            }
        })
        // The time is multiplied by 1000 as seconds to milliseconds, so 1,600,000,000 becomes
        // 1,600,000,000,000 before formatting as yyyy-MM-dd.
        if (userInfo != null && userInfo.getRegister_time() > 0) {
            findViewById<TextView>(R.id.tv_time).setText(
                String.format(
                    LanguageHelper.getString(R.string.registration_time),
                    DateUtil.longToString(
                        userInfo.getRegister_time() * 1000,
                        "yyyy-MM-dd"
                    )
                )
            )
        } else {
            // With no user or a registration time of zero or less, the date row is removed from
            // the layout.
            findViewById<TextView>(R.id.tv_time).setVisibility(View.GONE)
        }
    }

    /**
     * These callbacks do nothing here.
     */
    override fun render() {}

    override fun renderTheme() {}

    override fun netReConnected(connectType: Int, connectName: String?) {
    }

    override fun netDisConnected() {
    }

    /**
     * The title bar's back action closes the screen.
     */
    override fun backEvent() {
        finish()
    }

    override fun rightIconEvent() {
    }

    override fun recvRxEvents(rxPostEvent: Any?) {
    }
}
