package mn.fr099y.nemut

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import java.time.Duration
import mn.fr099y.nemut.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers: start MainActivity as the splash does and drive it through its views. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun MainActivity.back() {
    onBackPressed()
    idle()
}

/** The text of each row's view [id] in a list. */
fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
