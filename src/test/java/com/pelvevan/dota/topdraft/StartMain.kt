package com.pelvevan.dota.topdraft

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.FileOutputStream
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import statsserver.StatsServer

/**
 * The start command (README): with the statistics server stand-in up, the app starts as its host
 * starts it (the application, then the manifest's launcher activity), and the main screen (the window's
 * content, under the first-start tutorial overlay) is written to target/screenshots/main.png.
 * Not a test: `mvn -B -q test -Dtest=StartMain`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMain {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val screen = activity.findViewById<View>(android.R.id.content)
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("main screen: ${file.absolutePath}")
    }

    companion object {
        private var server: HttpServer? = null

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StatsServer.start(StatsServer.DEFAULT_PORT, File("stubs/statsserver/heroes.txt").readLines(),
                File("stubs/statsserver/matches.csv").readLines())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server?.stop(0)
        }
    }
}
