/*
 * Pager adapter backed by a list of fragments, shown in the order they were added. createFragment
 * returns the stored instance itself, and addFragment notifies nothing, so the pager sees new
 * pages only when it next asks.
 */
package app.ui.pager

import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.BaseActivity
import androidx.fragment.app.Fragment

class PageAdapter(baseActivity: BaseActivity) : FragmentStateAdapter(baseActivity) {

    private val fragments = mutableListOf<Fragment>()

    fun addFragment(baseFragment: Fragment){
        fragments.add(baseFragment)
    }

    override fun getItemCount(): Int = fragments.size
    override fun createFragment(position: Int): Fragment = fragments[position]
}
