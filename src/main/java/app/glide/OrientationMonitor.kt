package app.glide

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.OrientationEventListener

/**
 * 感应屏幕方向
 * 横竖屏切换
 */

class OrientationMonitor(
    private val context: Context,
    private val callback: (orientation: Orientation) -> Unit
) {

    sealed class Orientation {

        // 竖屏
        object Portrait : Orientation()

        // 横屏
        object Landscape : Orientation()

        // 反向横屏
        object ReverseLandscape : Orientation()

    }

    /**
     * 设备屏幕方向
     */

    private var orientation: Orientation = Orientation.Portrait

    /**
     * 延迟回调所用的消息类型
     */

    private var messageWhat = 0

    private val handler = object : Handler(Looper.getMainLooper()) {

        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            // Every delayed message uses what 0, so the callback runs on the main thread with the
            // latest orientation.
            if (msg.what == messageWhat) {
                callback(orientation)
            }
        }

    }

    private val listener = object : OrientationEventListener(context) {

        // An unknown reading (-1, device lying flat) falls through to portrait.
        override fun onOrientationChanged(orientation: Int) {
            updateOrientation(orientation)
        }

    }

    /**
     * 更新设备屏幕方向
     */

    private fun updateOrientation(orientation: Int) {

        // 45°~180°为反向横屏，180°~315°为横屏，其余为竖屏

        if (orientation in 45..180) {

            // The left side is up (90°): the screen turns to reverse landscape. 180 matches this
            // range first. A reading in the current range returns early and queues nothing. Since
            // the state starts as Portrait, starting in portrait gives no callback.
            if (this.orientation == Orientation.ReverseLandscape) {
                return
            }

            this.orientation = Orientation.ReverseLandscape
            scheduleDispatch()

        } else if (orientation in 180..315) {

            if (this.orientation == Orientation.Landscape) {
                return
            }

            this.orientation = Orientation.Landscape
            scheduleDispatch()

        } else {

            if (this.orientation == Orientation.Portrait) {
                return
            }

            this.orientation = Orientation.Portrait
            scheduleDispatch()

        }

    }

    /**
     * 延迟300毫秒通知方向改变
     */

    private fun scheduleDispatch() {
        // Each change cancels the pending message, so the callback fires only once an orientation
        // holds for 300 ms.
        handler.removeMessages(messageWhat)
        handler.sendEmptyMessageDelayed(messageWhat, 300L)
    }

    /**
     * 开启手机方向转动监听
     */

    fun start() {
        listener.enable()
    }

    /**
     * 移除手机方向转动监听
     */

    fun stop() {
        listener.disable()
    }

}
