/*
 * Shows a test screen whose play and pause buttons are wired to empty handlers. It keeps a
 * notification manager that is fetched on first use, and a receiver instance that writes a fixed
 * log line for each broadcast it gets.
 */
package com.beldanix.news.ui.boot

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.beldanix.news.R

class TestTTSActivity : AppCompatActivity() {
    /**
     * Lazy, because getSystemService needs the activity's base context, which is not attached
     * while fields are initialised.
     */
    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val receiver: BroadcastReceiver = NotificationReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_activity_tts)
        findViewById<AppCompatButton>(R.id.play).setOnClickListener { onPlayClicked(it) }
        findViewById<AppCompatButton>(R.id.pause).setOnClickListener { onPauseClicked(it) }
    }

    private fun onPlayClicked(view: View) {
    }

    private fun onPauseClicked(view: View) {
    }

    class NotificationReceiver : BroadcastReceiver() {
        /**
         * Both parameters are nullable in this override, and the handler reads neither of them.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i("通知管理", "onReceive: ")
        }

    }
}
