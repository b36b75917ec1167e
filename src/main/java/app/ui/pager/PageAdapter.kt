package app.ui.pager

import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.BaseActivity
import app.base.BaseFragment

/**
 * Pages appear in the order fragments were added, and each page gets the stored fragment instance.
 */
class PageAdapter(baseActivity: BaseActivity) : FragmentStateAdapter(baseActivity) {

    private val fragments = mutableListOf<BaseFragment>()

    fun addFragment(baseFragment: BaseFragment){
        fragments.add(baseFragment)
    }

    override fun getItemCount(): Int = fragments.size
    override fun createFragment(position: Int): BaseFragment = fragments[position]
}
