/*
 * Shows the activity_fullscreen layout and nothing more, with no state or behaviour of its own.
 */
package com.beldanix.news.ui.boot

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldanix.news.R

class FullscreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)
    }

}
