package it.quanolio.shopping

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import it.quanolio.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command's host (README: "Start the program"): starts the backend stand-in, launches the app's launcher
 * activity as the manifest names it, follows the screens the app opens by itself (a first start, then a second one), prints each screen's visible texts
 * and saves a picture of each under target/screens. Not a test: surefire runs it only when asked (-Dtest=AppHost).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {

    @Test
    fun run() {
        val backend = BackendStandIn.start(System.getProperty("backend.port", "8765").toInt())
        try {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            // Android creates Picasso's provider from the library's manifest, which is not merged here.
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
            var screen = 0
            // The first start (a fresh install), then the app started again.
            repeat(2) {
                var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
                while (intent != null && screen < 8) {
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName(intent.component!!.className) as Class<out Activity>
                    val activity = Robolectric.buildActivity(type, intent).setup().get()
                    intent = settle(activity)
                    show(activity, ++screen)
                }
            }
        } finally {
            backend.stop()
        }
    }

    /** Lets the app's own work run (main looper and its background threads) until it opens a screen or stops. */
    private fun settle(activity: Activity): Intent? {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun show(activity: Activity, n: Int) {
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
        println("== screen $n: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$n-${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
