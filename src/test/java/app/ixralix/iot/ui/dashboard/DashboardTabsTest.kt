/*
 * Checks which dashboard page is visible by using one marker view per page: the map holder for
 * home, then history, DBA and alert. seenPages returns the indices of markers that are shown and
 * at least partly on screen, so exactly one index is expected after each tab tap and after each
 * screenName deep link.
 */
package app.ixralix.iot.ui.dashboard

import android.graphics.Rect
import android.view.View
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import org.junit.Assert.assertEquals
import org.junit.Test

class DashboardTabsTest : JobTest() {
    private val pages = listOf(R.id.homeMapHolder, R.id.cardFilter, R.id.captionText, R.id.tv_view_all)

    private fun StartHost.seenPages() = pages.indices.filter { i ->
        activity.findViewById<View>(pages[i]).let { it.isShown && it.getGlobalVisibleRect(Rect()) }
    }

    @Test
    fun eachTabAndEachDeepLinkShowsItsPage() {
        signIn()
        val host = open(DashboardActivity::class.java)
        assertEquals(listOf(0), host.seenPages())
        // (i + 1) % 4 gives history 1, DBA 2 and alert 3, and home wraps back to 0.
        listOf(R.id.tabHistory, R.id.tabDbaIcon, R.id.tabAlert, R.id.tabHomeIcon).forEachIndexed { i, tab ->
            assertEquals(listOf((i + 1) % 4), host.tap(tab).seenPages())
        }
        // Each deep link opens a fresh dashboard whose screenName extra selects the page.
        listOf("HistoryFragment", "DbaFragment", "AlertFragment").forEachIndexed { i, screen ->
            assertEquals(listOf(i + 1), open(DashboardActivity::class.java) { putExtra("screenName", screen) }.seenPages())
        }
    }
}
