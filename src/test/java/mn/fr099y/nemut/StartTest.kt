/*
 * Robolectric tests of startup: the splash screen's timed hand-off to MainActivity, and the data
 * and tiles that MainActivity first shows. The first test advances the main looper's clock by hand
 * to pin the delay at exactly 2000 ms. The second reads the parsed data through mainJsonData and
 * the tile labels from the views.
 */
package mn.fr099y.nemut

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.time.Duration
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.activity.SplashActivity
import mn.fr099y.nemut.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensMainAfterTwoSeconds() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // start is taken before setup, so the first idle ends 1 ms short of 2000 ms however long
        // setup took. If setup took 30 ms, the idle runs 1969 ms.
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(splash).nextStartedActivity)
        // One more millisecond reaches 2000 ms, when MainActivity must have been started and the
        // splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainReadsDataAndShowsTiles() {
        val main = startMain()
        // The data keeps file order, so the title sorting seen in BrowseTest happens when the
        // lists are shown, not when the data is read.
        assertEquals(listOf("Sulfuric acid", "Bleach", "Methanol"), main.mainJsonData.chemical.map { it.title })
        assertEquals(listOf("Paracetamol", "Aspirin", "Iron tablets"), main.mainJsonData.medical.map { it.title })
        assertEquals("Call for help", main.mainJsonData.management[0].title)
        assertTrue(main.mainJsonData.management[0].html.contains("<h2>Call for help</h2>"))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) is MainFragment)
        val tiles = listOf(R.id.mainManagement, R.id.mainPills, R.id.mainChemical)
            .map { (main.findViewById<LinearLayout>(it).getChildAt(0) as TextView).text.toString() }
        assertEquals(listOf("Management", "Pills", "Chemicals"), tiles)
        assertEquals("Nemut", main.text(R.id.toolbarText))
        // On the main screen both toolbar icons are visible, unlike the pager, where the info icon
        // is hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.toolbarInfo, R.id.toolbarSearch).map { main.findViewById<View>(it).visibility })
    }
}
