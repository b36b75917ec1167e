package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class RideListScrollListener(val rideList: List<*>, private val filterRideList: List<*>) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A null layout manager skips loading; a non-null manager of another type throws
        // ClassCastException.
        val linearLayoutManager: LinearLayoutManager? =
            recyclerView.layoutManager as LinearLayoutManager?
        if (!isLoading()) {
            // When filterRideList is non-empty it alone decides; rideList is checked only when
            // filterRideList is empty.
            if (filterRideList.size != 0) {
                if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == filterRideList.size - 1
                    && filterRideList.size > 0
                ) {
                    //bottom of list!
                    onLoadMore()
                }
            } else {
                // Fires only when the last completely visible position equals the last index, e.g. 10 rides gives 9. The size
                // check keeps an empty list, whose last index is -1, from matching.
                if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == rideList.size - 1
                    && rideList.size > 0
                ) {
                    //bottom of list!
                    onLoadMore()
                }
            }

        }
    }

    protected abstract fun onLoadMore()

    abstract fun isLoading(): Boolean
}
