/*
 * One eager instance holds the latest style. setHolidayStyle writes a volatile field for immediate
 * reads and also posts to LiveData. The observe methods are driven by LiveData and are called with
 * the posted value if one exists, then on each later change. Every other callback method reads the
 * field once and synchronously. Until the main thread handles the post, the field can be ahead of
 * what observers have seen.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.beldanix.news.source.entity.HolidayStyleEntity

/**
 * The holiday style the server sends (/topLogo.json): whether the holiday look is on, its colours
 * and logos, and whether the windows are shown in gray. Set from a background thread; observers
 * are called on the main thread.
 */
class ThemeManager private constructor() {

    /**
     * Volatile so that a main-thread read sees a style written from a background thread without
     * waiting for the post.
     */
    @Volatile
    private var style: HolidayStyleEntity? = null
    /**
     * postValue coalesces, so two sets before the main thread runs deliver only the later one to
     * observers.
     */
    private val styleLive = MutableLiveData<HolidayStyleEntity?>()

    companion object {
        private val manager = ThemeManager()

        val instance: ThemeManager
            // Without the JvmName, this getter and getInstance() would both compile to
            // getInstance() and clash on the JVM.
            @JvmName("instance") get() = manager

        fun getInstance() = manager
    }

    fun setHolidayStyle(entity: HolidayStyleEntity?) {
        style = entity
        styleLive.postValue(entity)
    }

    /**
     * A null style, or a show that is false or null, gives false.
     */
    fun isHoliday() = style?.show == true

    /** Called with the holiday flag now (if a style is known) and on every later style. */
    fun observeHoliday(owner: LifecycleOwner, call: (Boolean) -> Unit) {
        // A null style posted after a real one reports false.
        styleLive.observe(owner) { call(it?.show == true) }
    }

    /** Called with the gray-window flag now (if a style is known) and on every later style. */
    fun observeGrayscale(owner: LifecycleOwner, call: (Boolean) -> Unit) {
        styleLive.observe(owner) { call(it?.showSaturation == true) }
    }

    fun checkHoliday(context: Context, call: (Boolean) -> Unit) {
        // Delivers isHoliday once, synchronously; later style changes do not reach this callback.
        call(isHoliday())
    }

    fun addThemeListener(context: Context, call: (Boolean) -> Unit) {
        call(isHoliday())
    }

    /** The callbacks below run at once with the current style, and not at all while none is known. */
    fun observeHolidayStyle(call: (HolidayStyleEntity) -> Unit) {
        style?.let(call)
    }

    fun getHolidayStyle(call: (HolidayStyleEntity) -> Unit) {
        style?.let(call)
    }

    fun addHolidayStyleCallback(call: (HolidayStyleEntity) -> Unit) {
        style?.let(call)
    }

    /**
     * All three colour accessors return the same value from topColor.
     */
    fun holidayActionBarColor() = topColor()

    fun holidayStatusBarColor() = topColor()

    fun getHolidayColor() = topColor()

    // The colours come as hex digits without '#'.
    private fun topColor(): Int {
        return try {
            // For example, "D32F2F" parses as #D32F2F. A null style yields "#null", which fails to
            // parse and falls back to #C62828, as any malformed value does.
            Color.parseColor("#" + style?.topBackgroundColor)
        } catch (e: Exception) {
            Color.parseColor("#C62828")
        }
    }
}
