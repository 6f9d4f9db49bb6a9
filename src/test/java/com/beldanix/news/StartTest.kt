/*
 * Runs one full app start under Robolectric, with native graphics on a 360 by 640 dp xhdpi screen,
 * and reports the result instead of asserting on it. It launches the launcher activity, agrees in
 * the consent dialog if one is showing, and launches the activity that is started next. It then
 * waits for that activity's texts and saves a PNG of its window.
 */
package com.beldanix.news

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start (README): the launcher activity of the manifest, through ZApplication and the splash to
 * the main screen, on the news server stand-in (news.server, else one started here). The host's part
 * only: launch what the app starts, run the main looper, print the screen reached and its visible
 * texts, and save it as target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun start() {
        println("News server: " + System.getProperty("news.server"))
        var screen: Activity = host.launch(host.launcherIntent())
        println("Screen: ${screen.javaClass.name} (application ${screen.application.javaClass.name})")
        // Only a dialog that is still showing is handled; with consent already stored, the flow
        // goes straight on.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("Dialog: " + visibleTexts(dialog.window!!.decorView).joinToString(" | "))
            println("The user agrees.")
            dialog.findViewById<View>(R.id.btn_read).performClick()
        }
        screen = host.launch(host.nextStarted())
        // More than four shown texts are taken as the screen having content; settle then lets
        // images and delayed posts arrive before the picture is drawn.
        host.idleUntil { visibleTexts(screen.window.decorView).size > 4 }
        host.settle(1500)
        val root = screen.window.decorView
        println("Screen: ${screen.javaClass.name}")
        println("Texts: " + visibleTexts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // mkdirs creates target/screenshots when it is missing, and each run overwrites the file.
        val png = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${png.absolutePath}")
    }
}
