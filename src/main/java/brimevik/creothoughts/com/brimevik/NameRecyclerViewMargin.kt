package brimevik.creothoughts.com.brimevik

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a grid of the given column count: a margin right of and below each item,
 * and left of the first column and above the first row.
 */
class NameRecyclerViewMargin(private val margin: Int, private val columns: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        outRect.right = margin
        outRect.bottom = margin
        if (position < columns) {
            outRect.top = margin
        }
        if (position % columns == 0) {
            outRect.left = margin
        }
    }
}

/** The videos screen spaces its rows the same way. */
typealias VideoItemRecyclerViewMargin = NameRecyclerViewMargin
