/*
 * A ViewHolder that records its position and then calls onBind, so the subclass binds after the
 * position is set.
 */
package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class PositionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var position: Int = 0

    protected abstract fun onBind()

    open fun setPosition(position: Int) {
        this.position = position
        onBind()
    }
}
