package brimevik.creothoughts.com.brimevik

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until the condition holds: Volley and Picasso answer from other threads. */
fun waitFor(condition: () -> Boolean) {
    runLooper(10000, condition)
    assertTrue("timed out", condition())
}

/** Gives an answer that should not come a second to arrive. */
fun settle() = runLooper(1000) { false }

private fun runLooper(millis: Long, until: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!until() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/** The text of the given view in each row that the list shows. */
fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

/** A finger's tap on the row at the position, as the screen's touch listener receives it. */
fun tap(list: RecyclerView, position: Int) {
    val row = list.layoutManager!!.findViewByPosition(position)!!
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val time = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** A finger's drag up the list that stops before it lifts: the list starts dragging, then idles. */
fun swipeUp(list: RecyclerView) {
    val x = list.width / 2f
    val y = list.height / 2f
    val time = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_MOVE, x, y - 100, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 310, MotionEvent.ACTION_UP, x, y - 100, 0))
}
