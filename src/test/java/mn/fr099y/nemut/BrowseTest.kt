/*
 * Robolectric tests of browsing: the main tiles open the three category pages, tabs and a direct
 * page change switch between them, and a list row opens a detail. Each test starts MainActivity
 * with startMain and drives it with click and back, which idle the main looper for 500 ms so
 * posted work and fragment changes have run. Results are then read straight from views and from
 * the pager adapter's page fragments. The helper extensions look views up in the activity's
 * current layout, so they only work while the pager screen is shown.
 */
package mn.fr099y.nemut

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.adapter.MainFragmentAdapter
import mn.fr099y.nemut.fragment.DetailFragment
import mn.fr099y.nemut.fragment.MainFragment
import mn.fr099y.nemut.fragment.PagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    private fun MainActivity.pager() = findViewById<ViewPager>(R.id.pagerViewPager)

    private fun MainActivity.listRows(): List<String> {
        // The page is asked from the adapter at the pager's current index, so the rows read belong
        // to the page on screen; the test relies on getItem giving a page whose view already
        // exists, or view!! throws.
        val page = (pager().adapter as MainFragmentAdapter).getItem(pager().currentItem)
        return page.view!!.findViewById<RecyclerView>(R.id.itemRecyclerView).rows(R.id.listItemName)
    }

    /** Only the tab of [page] (icons 0 management, 1 pills, 2 chemical) is tinted with colorPrimary. */
    private fun MainActivity.assertTinted(page: Int) {
        // These names are built into resource ids such as pagerTabPillsIcon and pagerTabPillsText,
        // so their order must match page indices 0, 1, 2. A misspelt name gives id 0, findViewById
        // returns null and the test fails.
        val tabs = listOf("Management", "Pills", "Chemical")
        tabs.forEachIndexed { i, tab ->
            val color = ContextCompat.getColor(this, if (i == page) R.color.colorPrimary else R.color.colorGrey)
            val icon = findViewById<AppCompatImageView>(resources.getIdentifier("pagerTab${tab}Icon", "id", packageName))
            // Filters are compared with equals, so the icon must carry a MULTIPLY filter of
            // exactly that color; for page 1 the Pills icon expects colorPrimary and the other two
            // colorGrey.
            assertEquals(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY), icon.colorFilter)
            assertEquals(color, findViewById<TextView>(resources.getIdentifier("pagerTab${tab}Text", "id", packageName)).currentTextColor)
        }
    }

    /**
     * Page 1 and page 2 both show the title Poisoning, while page 0 shows Management.
     */
    @Test
    fun tileOpensItsPageAndTabsAndSwipesChangeIt() {
        val main = startMain()
        main.click(R.id.mainPills)
        assertEquals(1, main.pager().currentItem)
        main.assertTinted(1)
        assertEquals("Poisoning", main.text(R.id.toolbarText))
        // On a pager page the info icon is INVISIBLE, keeping its space, while the search icon
        // stays VISIBLE.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(R.id.toolbarInfo, R.id.toolbarSearch).map { main.findViewById<View>(it).visibility })

        main.click(R.id.pagerTabManagement)
        assertEquals(0, main.pager().currentItem)
        main.assertTinted(0)
        assertEquals("Management", main.text(R.id.toolbarText))

        // Changing currentItem without any tab click must still update the tint and the title.
        main.pager().currentItem = 2
        main.assertTinted(2)
        assertEquals("Poisoning", main.text(R.id.toolbarText))

        // Going to search and back must restore page 2 with its tint, not the page 1 that the tile
        // first opened.
        main.click(R.id.toolbarSearch)
        main.back()
        assertEquals(2, main.pager().currentItem)
        main.assertTinted(2)
    }

    /**
     * Management rows get a 1-based number in data order, while pill and chemical rows are sorted
     * by title. The chemical data itself reads Sulfuric acid, Bleach, Methanol (see StartTest).
     */
    @Test
    fun managementIsNumberedInFileOrderAndTheOthersSortedByTitle() {
        val main = startMain()
        main.click(R.id.mainManagement)
        assertEquals(listOf("1. Call for help", "2. Check breathing", "3. Activated charcoal"), main.listRows())
        main.click(R.id.pagerTabPills)
        assertEquals(listOf("Aspirin", "Iron tablets", "Paracetamol"), main.listRows())
        main.click(R.id.pagerTabChemical)
        assertEquals(listOf("Bleach", "Methanol", "Sulfuric acid"), main.listRows())
    }

    @Test
    fun rowOpensDetailAndBackRemovesOnlyIt() {
        val main = startMain()
        main.click(R.id.mainManagement)
        val list = (main.pager().adapter as MainFragmentAdapter).getItem(0).view!!.findViewById<RecyclerView>(R.id.itemRecyclerView)
        // Child 1 is the second row, so the detail must be management[1], Check breathing.
        list.getChildAt(1).performClick()
        idle()
        // The newest fragment in the manager is taken as the detail just opened.
        val detail = main.supportFragmentManager.fragments.last() as DetailFragment
        assertEquals("Check breathing", detail.view!!.findViewById<TextView>(R.id.toolbarText).text.toString())
        // lastLoadData records the WebView's last loadData call. The HTML is passed
        // base64-encoded, so it is decoded and compared with the raw html of the same entry.
        val page = shadowOf(detail.view!!.findViewById<WebView>(R.id.detailWebView)).lastLoadData
        assertEquals("base64", page.encoding)
        assertEquals(main.mainJsonData.management[1].html, String(Base64.decode(page.data, Base64.DEFAULT)))
        // The detail is added on top: the pager fragment is still in the manager beneath it.
        assertTrue(main.supportFragmentManager.fragments.any { it is PagerFragment })

        main.back()
        assertFalse(main.supportFragmentManager.fragments.any { it is DetailFragment })
        assertEquals(listOf("1. Call for help", "2. Check breathing", "3. Activated charcoal"), main.listRows())
        // A second back leaves the pager for MainFragment, and the chemical tile then opens page 2
        // afresh with its own rows.
        main.back()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) is MainFragment)
        main.click(R.id.mainChemical)
        assertEquals(2, main.pager().currentItem)
        assertEquals(listOf("Bleach", "Methanol", "Sulfuric acid"), main.listRows())
    }
}
