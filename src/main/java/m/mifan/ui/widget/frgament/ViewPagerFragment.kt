/*
 * A BaseFragment for ViewPager pages that delays onViewInit until the view exists and the page is
 * visible, and then runs it once. setUserVisibleHint, onResume and onViewCreated each update this
 * state and call callViewInit.
 */
package m.mifan.ui.widget.frgament

import android.os.Bundle
import android.view.View
import com.tencent.mmkv.MMKV

/**
 *  ViewPager中布局初始化
 */
abstract class ViewPagerFragment : BaseFragment() {
    // 保证onViewInit只调用一次
    protected open var firstInit = true

    // 这个标记不一定对，只作参考
    protected open var isVisibleToUser = false

    /**
     * 当使用ViewPager+Fragment展示内容时，用来判断Fragment是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        callViewInit()
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
        callViewInit()
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // What BaseFragment.onViewCreated assigns, without its direct onViewInit: here init waits
        // for visibility.
        mmkv = MMKV.defaultMMKV()!!
        activity = requireActivity()
        callViewInit()
    }

    private fun callViewInit() {
        // All three conditions must hold, so whichever arrives last triggers init: the view, the
        // visibility hint or the resume. Clearing firstInit first keeps onViewInit from running
        // twice.
        if (view != null && firstInit && isVisibleToUser) {
            firstInit = false
            onViewInit()
        }
    }

}
