/*
 * Connects a four-page ViewPager2 to a custom bottom tab strip and redraws the strip whenever the
 * page changes. setupPager attaches the adapter and registers a page-change callback that forwards
 * each selected position to updateTabSelection. updateTabSelection tells the activity the current
 * page, then swaps each tab's icon, indicator views, label visibility and label color. The four
 * list builders return views in the fixed order home, history, event, alerts. updateTabSelection
 * depends on that order and on every list holding at least four entries.
 */
package app.util

import app.ui.pager.PageAdapter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.databinding.HomeLayoutBinding
import app.util.hide
import app.util.show
import res.Colors
import res.Drawables

object DashboardTabs {

    val instance: DashboardTabs get() = this

    fun setupPager(
        activity: DashboardActivity,
        adapter: PageAdapter?,
        pager: ViewPager2?,
        tabIconIm: List<AppCompatImageView>,
        tabIconTv: List<AppCompatTextView>,
        tabIconEllipse: List<View>,
        tabIconSmallEllipse: List<View>
    ) {
        // With a null pager every step is skipped and no listener is registered.
        pager?.adapter = adapter
        pager?.setCurrentItem(0)
        // Keeps up to four pages on each side of the visible one, which covers every page of a
        // four-tab pager, so pages are not rebuilt when switching tabs.
        pager?.offscreenPageLimit = 4

        // Every later page selection, from a swipe or a setCurrentItem call, reaches
        // updateTabSelection through this listener, which keeps the same view lists and pager.
        pager?.registerOnPageChangeCallback(
            DashboardPageChangeListener(
                activity,
                tabIconIm,
                tabIconTv,
                tabIconEllipse,
                tabIconSmallEllipse,
                pager
            )
        )
    }

    /**
     * Redraws the tab strip for selectedIndex. Indexes 0, 1 and 2 select home, history and event,
     * and 3 selects alerts, as does any other value that is a valid list index. A value outside
     * the list indices matches no tab, so every label only gets the unselected color and nothing
     * else changes. A null pager skips the whole update.
     */
    fun updateTabSelection(
        activity: DashboardActivity,
        tabIconIm: List<AppCompatImageView>,
        tabIconTv: List<AppCompatTextView>,
        tabIconEllipse: List<View>,
        tabIconSmallEllipse: List<View>,
        pager: ViewPager2?,
        selectedIndex: Int
    ) {
        // Highlights the selected tab and resets the others
        pager?.let {
            // The loop runs over tabIconIm, so its size decides how many labels are recolored. The
            // when block below runs once, on the iteration whose index equals selectedIndex.
            tabIconIm.forEachIndexed { index, _ ->
                if (index == selectedIndex) {
                    activity.setCurrentPage(selectedIndex, it)
                    // Each branch sets all four icons and toggles all four indicator, dot and
                    // label views, so the result does not depend on the previous selection. For
                    // example, selectedIndex 2 shows eventTabSelected, ellipse 2, dot 2 and label
                    // 2, and hides the other three of each.
                    when (selectedIndex) {
                        0 -> {
                            tabIconIm[0].setImageDrawable(AppUtils.getDrawable(Drawables.homeTabSelected))
                            tabIconIm[1].setImageDrawable(AppUtils.getDrawable(Drawables.historyTab))
                            tabIconIm[2].setImageDrawable(AppUtils.getDrawable(Drawables.eventTab))
                            tabIconIm[3].setImageDrawable(AppUtils.getDrawable(Drawables.alertsTab))
                            tabIconEllipse[0].show()
                            tabIconEllipse[1].hide()
                            tabIconEllipse[2].hide()
                            tabIconEllipse[3].hide()
                            tabIconSmallEllipse[0].show()
                            tabIconSmallEllipse[1].hide()
                            tabIconSmallEllipse[2].hide()
                            tabIconSmallEllipse[3].hide()
                            tabIconTv[0].show()
                            tabIconTv[1].hide()
                            tabIconTv[2].hide()
                            tabIconTv[3].hide()
                        }

                        1 -> {
                            tabIconIm[1].setImageDrawable(AppUtils.getDrawable(Drawables.historyTabSelected))
                            tabIconIm[0].setImageDrawable(AppUtils.getDrawable(Drawables.homeTab))
                            tabIconIm[2].setImageDrawable(AppUtils.getDrawable(Drawables.eventTab))
                            tabIconIm[3].setImageDrawable(AppUtils.getDrawable(Drawables.alertsTab))
                            tabIconEllipse[0].hide()
                            tabIconEllipse[1].show()
                            tabIconEllipse[2].hide()
                            tabIconEllipse[3].hide()
                            tabIconSmallEllipse[0].hide()
                            tabIconSmallEllipse[1].show()
                            tabIconSmallEllipse[2].hide()
                            tabIconSmallEllipse[3].hide()
                            tabIconTv[0].hide()
                            tabIconTv[1].show()
                            tabIconTv[2].hide()
                            tabIconTv[3].hide()
                        }

                        2 -> {
                            tabIconIm[2].setImageDrawable(AppUtils.getDrawable(Drawables.eventTabSelected))
                            tabIconIm[0].setImageDrawable(AppUtils.getDrawable(Drawables.homeTab))
                            tabIconIm[1].setImageDrawable(AppUtils.getDrawable(Drawables.historyTab))
                            tabIconIm[3].setImageDrawable(AppUtils.getDrawable(Drawables.alertsTab))
                            tabIconEllipse[0].hide()
                            tabIconEllipse[1].hide()
                            tabIconEllipse[2].show()
                            tabIconEllipse[3].hide()
                            tabIconSmallEllipse[0].hide()
                            tabIconSmallEllipse[1].hide()
                            tabIconSmallEllipse[2].show()
                            tabIconSmallEllipse[3].hide()
                            tabIconTv[0].hide()
                            tabIconTv[1].hide()
                            tabIconTv[2].show()
                            tabIconTv[3].hide()
                        }

                        else -> {
                            tabIconIm[3].setImageDrawable(AppUtils.getDrawable(Drawables.alertsTabSelected))
                            tabIconIm[0].setImageDrawable(AppUtils.getDrawable(Drawables.homeTab))
                            tabIconIm[1].setImageDrawable(AppUtils.getDrawable(Drawables.historyTab))
                            tabIconIm[2].setImageDrawable(AppUtils.getDrawable(Drawables.eventTab))
                            tabIconEllipse[0].hide()
                            tabIconEllipse[1].hide()
                            tabIconEllipse[2].hide()
                            tabIconEllipse[3].show()
                            tabIconSmallEllipse[0].hide()
                            tabIconSmallEllipse[1].hide()
                            tabIconSmallEllipse[2].hide()
                            tabIconSmallEllipse[3].show()
                            tabIconTv[0].hide()
                            tabIconTv[1].hide()
                            tabIconTv[2].hide()
                            tabIconTv[3].show()
                        }
                    }
                    // Colors are set for every index across the loop. With selectedIndex 1, label
                    // 1 gets tabTextSelected and labels 0, 2 and 3 get tabText, even though only
                    // label 1 is visible after the when block.
                    tabIconTv[index].setTextColor(AppUtils.getColor2(Colors.tabTextSelected))
                } else {
                    tabIconTv[index].setTextColor(AppUtils.getColor2(Colors.tabText))
                }
            }
        }
    }

    /**
     * This order must match the indices updateTabSelection hard-codes: 0 home, 1 history, 2 event,
     * 3 alerts.
     */
    fun tabIcons(ui: HomeLayoutBinding): List<AppCompatImageView> {
        val tabIconIm = mutableListOf<AppCompatImageView>()
        tabIconIm.add(ui.includeHomeTab.ivTabHome)
        tabIconIm.add(ui.includeHomeTab.ivTabHistory)
        tabIconIm.add(ui.includeHomeTab.ivTabEvent)
        tabIconIm.add(ui.includeHomeTab.ivTabAlerts)
        return tabIconIm
    }

    /**
     * The third entry, tvTabDba, sits at index 2 and is the label shown for the event tab.
     */
    fun tabTexts(ui: HomeLayoutBinding): List<AppCompatTextView> {
        val tabIconTv = mutableListOf<AppCompatTextView>()
        tabIconTv.add(ui.includeHomeTab.tvTabHome)
        tabIconTv.add(ui.includeHomeTab.tvTabHistory)
        tabIconTv.add(ui.includeHomeTab.tvTabDba)
        tabIconTv.add(ui.includeHomeTab.tvTabAlerts)
        return tabIconTv
    }

    /**
     * Returned as image views, yet setupPager accepts the list as List<View> because Kotlin's
     * read-only List is covariant.
     */
    fun topCircles(ui: HomeLayoutBinding): List<AppCompatImageView> {
        val tabIconEllipse = mutableListOf<AppCompatImageView>()
        tabIconEllipse.add(ui.includeHomeTab.ivTopCircleOne)
        tabIconEllipse.add(ui.includeHomeTab.ivTopCircleTwo)
        tabIconEllipse.add(ui.includeHomeTab.ivTopCircleThree)
        tabIconEllipse.add(ui.includeHomeTab.ivTopCircleFour)
        return tabIconEllipse
    }

    /**
     * Supplies the small indicator list, index-aligned with topCircles.
     */
    fun circleDots(ui: HomeLayoutBinding): List<AppCompatImageView> {
        val tabIconSmallEllipse = mutableListOf<AppCompatImageView>()
        tabIconSmallEllipse.add(ui.includeHomeTab.ivCircleDotOne)
        tabIconSmallEllipse.add(ui.includeHomeTab.ivCircleDotTwo)
        tabIconSmallEllipse.add(ui.includeHomeTab.ivCircleDotThree)
        tabIconSmallEllipse.add(ui.includeHomeTab.ivCircleDotFour)
        return tabIconSmallEllipse
    }

    /**
     * Holds the lists and pager given to setupPager and forwards only onPageSelected; scroll
     * progress and scroll state changes are ignored.
     */
    private class DashboardPageChangeListener(
        private val activity: DashboardActivity,
        private val tabIconIm: List<AppCompatImageView>,
        private val tabIconTv: List<AppCompatTextView>,
        private val tabIconEllipse: List<View>,
        private val tabIconSmallEllipse: List<View>,
        private val pager: ViewPager2?
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateTabSelection(
                activity,
                tabIconIm,
                tabIconTv,
                tabIconEllipse,
                tabIconSmallEllipse,
                pager,
                position
            )
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }
}
