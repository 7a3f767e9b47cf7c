/*
 * Creates a preference's item view, with an optional FragmentManager, and its header view.
 */
package m.mifan.acase.core.preferences

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * 相关[Preference]配置的具体显示视图
 */
interface PreferenceViewBuilder {
    fun getItemView(context: Context, fragmentManager: FragmentManager?): PreferenceView
    fun getHeaderView(context: Context): PreferenceView
}
