package com.zendevia.example

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import com.zendevia.android.exoplayer2.ExoPlayer
import com.zendevia.android.exoplayer2.ui.PlayerView
import com.zendevia.stubserver.StubServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowLog

/**
 * Runs the example host app under Robolectric with the stand-in server on the port its manifest
 * names. It shows the first screen, then takes the taps of -Dtaps ("a;b;back": a view's text,
 * content description or id name, or back; "field=text" types into a field). After each step it
 * prints the visible texts with their view ids, the host's log lines and the intents started
 * outside the app, and writes target/screen-N.png. An activity the app starts becomes the screen;
 * a finished one goes. The normal build runs it only when asked (-Dexample.skip=false).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ExampleRun.OnlineDevice::class], qualifiers = "w360dp-h640dp")
open class ExampleRun {
    /** The device's network is up: as on Android, a default-network callback hears so when registered. */
    @Implements(ConnectivityManager::class)
    class OnlineDevice : ShadowConnectivityManager() {
        @Implementation
        override fun registerDefaultNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
            super.registerDefaultNetworkCallback(callback)
            callback.onAvailable(activeNetwork)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val screens = ArrayDeque<ActivityController<out Activity>>()
    private var hostLines = 0
    private val outside = mutableListOf<String>()

    @Test
    fun run() = serve().use {
        // The native runtime looks up its java.nio classes on the first call that needs them; made here,
        // on the main thread, so that a player or server thread never makes it (it aborted the JVM there).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
        File("target").listFiles { f -> f.name.startsWith("screen-") }?.forEach(File::delete)
        screens += start()
        show(0, "start")
        System.getProperty("taps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty).forEachIndexed { i, tap ->
            when {
                tap == "back" -> back()
                '=' in tap -> find(tap.substringBefore('='))?.let { (it as EditText).setText(tap.substringAfter('=')) }
                else -> find(tap)?.let(::tap)
            }
            show(i + 1, tap)
        }
    }

    /** The first screen. */
    protected open fun start(): ActivityController<out Activity> = Robolectric.buildActivity(ExampleActivity::class.java).setup()

    /** More lines of a step, after the screen's. */
    protected open fun report() {}

    /** The stand-in server on the manifest's port, once another run has let it go. */
    private fun serve(): StubServer {
        val metaData = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        val port = Uri.parse(metaData.getString("fw_base_url")).port
        repeat(300) { runCatching { return StubServer().start(port) }; Thread.sleep(200) }
        error("port $port stays taken")
    }

    /** The top activity's window and the windows opened over it, bottom first. */
    private fun roots(): List<View> = WindowManagerGlobal.getInstance().windowViews
        .let { all -> all.drop(all.indexOf(screens.last().get().window.decorView).coerceAtLeast(0)) }.filter(View::isShown)

    private fun views(v: View): List<View> =
        if (!v.isShown) emptyList() else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun visible(): List<View> = roots().flatMap(::views).filter { it.getGlobalVisibleRect(Rect()) }

    private fun name(v: View) = if (v.id == View.NO_ID) "-" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("-")

    /** Moves the clocks 3 s (main looper, the players' loopers) and follows the activities started and finished. */
    private fun settle() = repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        roots().flatMap(::views).mapNotNull { ((it as? PlayerView)?.player as? ExoPlayer)?.playbackLooper }.forEach { shadowOf(it).idle() }
        shadowOf(app).nextStartedActivity?.let { intent ->
            val activity = intent.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
            if (activity == null || !Activity::class.java.isAssignableFrom(activity)) outside += "${intent.action} ${intent.dataString.orEmpty()}"
            else {
                screens.last().pause().stop()
                @Suppress("UNCHECKED_CAST")
                screens += Robolectric.buildActivity(activity as Class<Activity>, intent).setup()
            }
        }
        if (screens.size > 1 && screens.last().get().isFinishing) {
            screens.removeLast().pause().stop().destroy()
            screens.last().restart().resume()
        }
        Thread.sleep(5)
    }

    private fun show(n: Int, step: String) {
        settle()
        val top = screens.last().get()
        println("== screen $n after \"$step\": ${top.javaClass.simpleName}" + if (top.isFinishing) " (finished: the app has closed)" else "")
        visible().forEach { v ->
            val text = (v as? TextView)?.text?.takeIf(CharSequence::isNotBlank) ?: v.contentDescription?.takeIf { v.isClickable }
            if (text != null || (v.isClickable && v.id != View.NO_ID)) println("  ${name(v)}: ${text ?: "[tap]"}")
        }
        outside.onEach { println("  intent started: $it") }.clear()
        report()
        // The host's new log lines, a run of one kind of event as its first line and its count.
        val lines = ShadowLog.getLogsForTag(ExampleActivity.TAG).drop(hostLines).map { it.msg }.also { hostLines += it.size }
        lines.forEachIndexed { i, line ->
            val kind = line.substringBefore('(')
            if (i == 0 || lines[i - 1].substringBefore('(') != kind) {
                val count = lines.drop(i).takeWhile { it.substringBefore('(') == kind }.size
                println("  host: ${line.take(120)}" + if (count > 1) " (and ${count - 1} more)" else "")
            }
        }
        png(n)
    }

    private fun png(n: Int) {
        val windows = roots()
        val bitmap = Bitmap.createBitmap(windows[0].width, windows[0].height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { w ->
            val gravity = ((w.layoutParams as? WindowManager.LayoutParams)?.gravity ?: 0) and Gravity.VERTICAL_GRAVITY_MASK
            val top = when (gravity) { Gravity.BOTTOM -> bitmap.height - w.height; Gravity.CENTER_VERTICAL -> (bitmap.height - w.height) / 2; else -> 0 }
            canvas.save(); canvas.translate(0f, top.toFloat()); w.draw(canvas); canvas.restore()
        }
        File("target/screen-$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The top-most visible view with [target] as its id name, text or content description. */
    private fun find(target: String): View? = visible().lastOrNull { v ->
        name(v) == target || (v as? TextView)?.text?.toString() == target || v.contentDescription?.toString() == target
    } ?: null.also { println("  (nothing on the screen is \"$target\")") }

    /** A finger's tap at the middle of the visible part of [view]. */
    private fun tap(view: View) {
        val at = Rect().also { view.getGlobalVisibleRect(it) }
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0))
    }

    private fun back() = roots().last().let { w ->
        w.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        w.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }
}
