/*
 * Robolectric tests of the toolbar icons, the options menu and back navigation between the main,
 * pager, info and search screens. shown reads whichever fragment fills mainFragmentContainer, so
 * each check runs after a click, menu choice or back has idled the looper.
 */
package mn.fr099y.nemut

import android.os.Looper
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.fragment.AppInfoFragment
import mn.fr099y.nemut.fragment.MainFragment
import mn.fr099y.nemut.fragment.PagerFragment
import mn.fr099y.nemut.fragment.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoAndBackTest {

    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)

    /** Chooses [id] in the activity's options menu, as the menu key does. */
    private fun MainActivity.menu(id: Int) {
        // performIdentifierAction runs the item as if chosen, with no flags; the idle afterwards
        // lets the resulting fragment change take effect.
        shadowOf(this).optionsMenu.performIdentifierAction(id, 0)
        idle()
    }

    @Test
    fun infoIconAndMenuItemOpenAppInfoAndBackReturns() {
        val main = startMain()
        main.click(R.id.toolbarInfo)
        assertTrue(main.shown() is AppInfoFragment)
        assertEquals("Nemut", main.text(R.id.toolbarText))
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.toolbarSearch).visibility)
        // Child 1 of the info layout's root is taken as the about text, so reordering that layout
        // breaks this check.
        assertEquals(main.getString(R.string.app_info), ((main.shown()!!.view as ViewGroup).getChildAt(1) as TextView).text.toString())
        main.back()
        assertTrue(main.shown() is MainFragment)
        main.menu(R.id.mainMenuInfo)
        assertTrue(main.shown() is AppInfoFragment)
    }

    @Test
    fun pagerIconAndMenuItemOpenSearch() {
        val main = startMain()
        main.click(R.id.mainPills)
        main.click(R.id.toolbarSearch)
        assertTrue(main.shown() is SearchFragment)
        main.back()
        assertTrue(main.shown() is PagerFragment)
        main.menu(R.id.mainMenuSearch)
        assertTrue(main.shown() is SearchFragment)

        main.back()
        // Here only tasks already due on the main looper run, and the clock is not advanced, so
        // back arrives before any delayed work of the search screen fires. Back must still return
        // to the pager.
        main.findViewById<View>(R.id.toolbarSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.back() // within the search screen's first 350 ms
        assertTrue(main.shown() is PagerFragment)
    }

    @Test
    fun backOnTheMainScreenFinishes() {
        val main = startMain()
        main.click(R.id.mainManagement)
        main.back()
        // Back from the pager goes to MainFragment without finishing; only back on MainFragment
        // finishes the activity.
        assertFalse(main.isFinishing)
        main.back()
        assertTrue(main.isFinishing)
    }
}
