/*
 * Switches fragments in one container by integer id, such as BottomNavigationView item ids. Each
 * fragment is added once under a tag built from the class name and the id, and is shown or hidden
 * after that. navigate hides every tagged fragment, shows or builds the target, can attach a
 * bundle under BUNDLE_KEY, commits synchronously and then notifies the listener. The current id is
 * saved by save so that attach can restore it.
 */
package m.mifan.ui.widget.frgament

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView

const val BUNDLE_KEY = "frg_nav_bundle_key"

/**
 * 使用BottomNavigationView实现切换Fragment。
 *
 * 构造函数中传入的Fragment构建函数用id来区分多个Fragment，
 * 已创建的Fragment会按tag复用，再次切换到同一id时不会重复调用Fragment构建函数。
 *
 * 如果使用代码调用[navigate]函数，则可通过设置bundle参数来传参，
 * 这时的Fragment的arguments会多一个[BUNDLE_KEY]的bundle值，可通过[BUNDLE_KEY]的key取值，
 * 注意这里不是直接添加传递。
 *
 * 该类没有对ViewPager进行处理
 */
class FragmentNavigation(
        private val fragmentManager: FragmentManager,
        private val container: Int,
        private val builder: (Int) -> Fragment
) {
    private val TAG = this::class.java.simpleName

    private var currentId: Int = -1

    val selectedId: Int get() = currentId

    private var fragmentChangeListener: ((Int) -> Unit)? = null

    /**
     * For example, id 5 gives "FragmentNavigation:5"; hideAll and the tag filters rely on this
     * prefix.
     */
    private fun toTag(id: Int): String = "$TAG:$id"

    fun save(outState: Bundle): Unit = outState.putInt("$TAG.ID", currentId)

    /**
     * 使用id进行页面切换
     * @param bundle 附带参数
     */
    fun navigate(id: Int, bundle: Bundle? = null) {
        // Reselecting the current id does nothing, so any bundle passed with it is dropped.
        if (id == currentId) return
        currentId = id
        val tag = toTag(id)

        val found = fragmentManager.findFragmentByTag(tag)

        fragmentManager.beginTransaction().run {
            hideAll(this)

            val frg: Fragment = found?.also { show(it) }
                    ?: builder(id).also { add(container, it, tag) }

            // Existing arguments get the bundle added under BUNDLE_KEY; a fragment with no
            // arguments gets a new Bundle that holds it.
            bundle?.let { bd ->
                frg.arguments
                        ?.putBundle(BUNDLE_KEY, bd)
                        ?: frg.run {
                            arguments = Bundle().apply {
                                putBundle(BUNDLE_KEY, bd)
                            }
                        }
            }
            // commitNow applies the change before the listener runs, so getFragment already finds
            // the new fragment.
            commitNow()
        }

        fragmentChangeListener?.invoke(id)
    }

    fun <F : Fragment> getFragment(id: Int): F = fragmentManager.findFragmentByTag(toTag(id)) as F

    private fun hiddenChange(frg: Fragment, hidden: Boolean) {
        frg.childFragmentManager.fragments
                .filter { it.tag?.startsWith("$TAG:") ?: false }
                .filterNot { it.isHidden }
                .forEach { it.onHiddenChanged(hidden) }
    }

    private fun hideAll(transaction: FragmentTransaction) {
        fragmentManager.fragments
                .filter { it.tag?.startsWith("$TAG:") ?: false }
                .forEach { transaction.hide(it) }
    }

    /**
     * 调用以绑定[nav]
     */
    fun attach(nav: BottomNavigationView,
               savedInstanceState: Bundle?,
               defaultId: Int,
               fragmentChangeListener: ((Int) -> Unit)? = null
    ) = this.apply {
        this.fragmentChangeListener = fragmentChangeListener

        // An id restored from save takes precedence over defaultId.
        navigate(savedInstanceState?.getInt("$TAG.ID") ?: defaultId)

        nav.setOnNavigationItemSelectedListener {
            navigate(it.itemId)
            true
        }
    }
}
