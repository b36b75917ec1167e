/*
 * Triggers onLoadMore from scroll events when the list nears its end.
 */
package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {
    companion object {
        private const val MIN_ITEMS_FOR_LOAD_MORE = 20
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // For example, 10 visible children, last visible position 15 and 25 items give 25 >= 25,
        // so it loads. isLoading must stay true until the load ends, or each scroll event fires
        // again.
        if (!isLoading() && visibleItemCount + lastVisibleItem >= totalItemCount) {
            // A position of -1 means no item is visible, and lists under 20 items never load more.
            if (lastVisibleItem >= 0 && totalItemCount >= MIN_ITEMS_FOR_LOAD_MORE) {
                onLoadMore();
            }
        }
    }

    protected abstract fun onLoadMore()

    abstract fun isLoading(): Boolean
}
