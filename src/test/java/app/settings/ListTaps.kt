/*
 * Extends RecyclerView with a test helper that measures and lays the list out at a fixed 1080 by
 * 1920 pixels, so that rows have view holders, and then clicks one row.
 */
package app.settings

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Lays a list out and taps its row [position], after the clock has passed the row's tap throttle. */
fun RecyclerView.tapRow(position: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    // One second of looper clock lets the row's tap throttle pass before the click.
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
