package app.ixralix.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The live map's bottom-sheet pages, in the order given. A page asks for another page through
 * the bottom sheet listener.
 */
class AppAdapter(activity: FragmentActivity, private val pages: List<Fragment>) :
    FragmentStateAdapter(activity) {

    private var listener: BottomSheetListener? = null
    val bottomSheetListener: BottomSheetListener?
        get() = listener

    fun setBottomSheetListener(listener: BottomSheetListener?) {
        this.listener = listener
    }

    override fun getItemCount() = pages.size

    override fun createFragment(position: Int): Fragment {
        val page = pages[position]
        (page as? CarSheetFragment)?.adapter = this
        return page
    }

    /**
     * Redraws the pages that are showing from the device repository.
     */
    fun refreshPages() {
        pages.filterIsInstance<CarSheetFragment>().filter { it.isAdded && it.view != null }.forEach { it.refresh() }
    }
}
