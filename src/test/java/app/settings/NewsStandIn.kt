package app.settings

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.store.TempCache
import com.beldanix.news.source.local.resetNewsDatabase
import newsstub.NewsServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import viewmodel.factory.ViewModelFactory
import java.io.File
import java.util.concurrent.TimeUnit

/** The news server stand-in for one test, with a fresh database, view-model factory and version entry. */
class NewsStandIn : ExternalResource() {
    lateinit var server: NewsServer

    override fun before() {
        server = NewsServer.start(0)
        System.setProperty("news.server", server.baseUrl())
        System.setProperty("news.publicKey", File("stubs/news-data/public.key").readText().trim())
        resetNewsDatabase()
        ViewModelFactory::class.java.getDeclaredField("mFactory").apply { isAccessible = true }.set(null, null)
        TempCache.remove("apk_version")
    }

    override fun after() {
        server.stop()
        System.clearProperty("news.server")
        System.clearProperty("news.publicKey")
        resetNewsDatabase()
    }
}

/** Runs the main looper until [done] holds (requests and the database run on worker threads), at most 10 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        Thread.sleep(20)
    }
}

/** Lays a list out and taps its row [position] (throttled taps need the clock past their window first). */
fun RecyclerView.tapRow(position: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
