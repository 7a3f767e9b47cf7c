package m.mifan.acase.core

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Lets Glide's processor generate GlideApp and GlideRequest in this package.
 */
@GlideModule
class AppGlide : AppGlideModule()
