/*
 * Opens the app as a launcher would and prints the main screen's title and tile labels. The launch
 * intent's activity is built by class name, the splash is given 2000 ms of looper time, and then
 * whatever activity it started is built from the recorded intent.
 */
package mn.fr099y.nemut

import android.app.Activity
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Not a test: the README's start command runs it to open the app as a phone does and print its screen. */
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // buildActivity needs an Activity subclass, hence asSubclass; setup takes the activity
        // through create, start and resume.
        val splash = Robolectric.buildActivity(Class.forName(launch!!.component!!.className)
            .asSubclass(Activity::class.java), launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // If the splash started nothing within the 2000 ms, next is null and reading its component
        // throws.
        val next = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        idle()
        println("${main.javaClass.simpleName}: ${main.findViewById<TextView>(R.id.toolbarText).text}")
        for (tile in listOf(R.id.mainManagement, R.id.mainPills, R.id.mainChemical))
            // Child 0 of each tile layout holds its label.
            println("  [${(main.findViewById<LinearLayout>(tile).getChildAt(0) as TextView).text}]")
    }
}
