/*
 * A fragment base that inflates the layout id returned by layout(), prepares MMKV and the host
 * activity, and then calls onViewInit. It turns resume, pause and hide/show events into
 * onFragmentResume and onFragmentPause calls through two shared flags: a fragment counts as
 * visible only while its activity is resumed and it is not hidden. Hide changes are also passed on
 * to child BaseFragments that are not hidden.
 */
package m.mifan.ui.widget.frgament

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tencent.mmkv.MMKV

abstract class BaseFragment : Fragment() {

    // 当前Activity是否可见
    var isActivityVisible = false

    var isFragmentVisible = true

    lateinit var activity: Activity

    lateinit var mmkv: MMKV

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mmkv = MMKV.defaultMMKV()!!
        // Assigned before onViewInit, so overrides may read activity there.
        activity = requireActivity()
        onViewInit()
    }

    abstract fun layout(): Int

    protected open fun onViewInit() {

    }

    protected open fun onFragmentResume() {

    }

    protected open fun onFragmentPause() {

    }

    protected fun finish() {
        // With an empty back stack the host activity is closed; otherwise the top entry is popped.
        if (fragmentManager?.backStackEntryCount == 0) {
            activity.finish()
        } else fragmentManager?.popBackStack()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.isFragmentVisible = !hidden
        dispatcherHiddenChanged(hidden)

        // While the activity is paused nothing is reported here; onResume reports it later if the
        // fragment is still shown.
        if (isActivityVisible) {
            if (hidden) onFragmentPause() else onFragmentResume()
        }
    }

    private fun dispatcherHiddenChanged(hidden: Boolean) = childFragmentManager.fragments
        .filterIsInstance<BaseFragment>()
        .filterNot { it.isHidden }
        .forEach { it.onHiddenChanged(hidden) }

    override fun onResume() {
        super.onResume()
        isActivityVisible = true
        if (isFragmentVisible) onFragmentResume()
    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false
        if (isFragmentVisible) onFragmentPause()
    }


}
