/*
 * Robolectric tests of search: typing a key, the per-category result pages, the result count,
 * clearing, cancelling and opening a result. type sets the field's text and idles, so any text
 * listener has run before results are read. resultPage and results read rows straight from the
 * SearchItemFragment pages of the search pager's adapter. Pages are indexed 0 all, 1 chemicals and
 * 2 pills, as the counts and rows below show.
 */
package mn.fr099y.nemut

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.adapter.SearchFragmentAdapter
import mn.fr099y.nemut.fragment.DetailFragment
import mn.fr099y.nemut.fragment.MainFragment
import mn.fr099y.nemut.fragment.SearchFragment
import mn.fr099y.nemut.fragment.SearchItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A tall screen, so that every result row is laid out. */
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private fun MainActivity.type(key: String) {
        findViewById<EditText>(R.id.searchValue).setText(key)
        idle()
    }

    /**
     * Relies on getItem giving the page already created, since its view is dereferenced.
     */
    private fun MainActivity.resultPage(page: Int): RecyclerView {
        val pages = findViewById<ViewPager>(R.id.searchViewPager).adapter as SearchFragmentAdapter
        return (pages.getItem(page) as SearchItemFragment).view!!.findViewById(R.id.itemRecyclerView)
    }

    /** Each row of a result page as "title | category | shown sentence". */
    private fun MainActivity.results(page: Int) = resultPage(page).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            val sentence = row.findViewById<TextView>(R.id.searchItemDescription)
            // A Bleach row with a visible sentence reads "Bleach | Chemicals | Mixed with an acid
            // it gives off chlorine gas"; a hidden sentence adds nothing.
            listOf(R.id.searchItemTitle, R.id.searchItemCategory).joinToString(" | ") { row.findViewById<TextView>(it).text }
                .plus(if (sentence.visibility == View.VISIBLE) " | " + sentence.text else "")
        }
    }

    /**
     * The count follows the selected page: 3 on all, 2 after the chemical tab, 1 on page 2. The
     * chosen tab's text turns white.
     */
    @Test
    fun typedKeyFiltersThePagesAndTheControlsWork() {
        val main = startMain()
        main.click(R.id.toolbarSearch)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) is SearchFragment)
        main.type("acid")
        assertEquals(listOf("Sulfuric acid", "Bleach", "Aspirin"), main.resultPage(0).rows(R.id.searchItemTitle))
        assertEquals("Results: 3", main.text(R.id.searchResultCount))
        main.click(R.id.searchTabChemical)
        assertEquals("Results: 2", main.text(R.id.searchResultCount))
        assertEquals(Color.WHITE, main.findViewById<TextView>(R.id.searchTabChemical).currentTextColor)
        main.findViewById<ViewPager>(R.id.searchViewPager).currentItem = 2
        assertEquals("Results: 1", main.text(R.id.searchResultCount))

        // A key with no match gives 0. searchDelete empties the field and restores the unfiltered
        // count, 3 on the pills page.
        main.type("xyz")
        assertEquals("Results: 0", main.text(R.id.searchResultCount))
        main.click(R.id.searchDelete)
        assertEquals("", main.text(R.id.searchValue))
        assertEquals("Results: 3", main.text(R.id.searchResultCount))

        // With the key cleared, row 1 of the pills page is Aspirin, from the data order
        // Paracetamol, Aspirin, Iron tablets.
        main.resultPage(2).getChildAt(1).performClick()
        idle()
        val detail = main.supportFragmentManager.fragments.last() as DetailFragment
        assertEquals("Aspirin", detail.view!!.findViewById<TextView>(R.id.toolbarText).text.toString())
        main.back()
        main.click(R.id.searchCancel)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) is MainFragment)
    }

    /**
     * A title match shows no sentence: Sulfuric acid matches by title and leads, and Bleach and
     * Aspirin match only in their detail.
     */
    @Test
    fun titleMatchComesBeforeDetailAndOnlyTheFirstMatchingSentenceShows() {
        val main = startMain()
        main.click(R.id.toolbarSearch)
        main.type("acid")
        // searchedSentence holds the detail's first matching sentence, with a leading space and
        // the key wrapped in this markup. The row shows it without the tags or the leading space.
        val mark = "<strong><font color=\"#0e5fa0\">acid</font></strong>"
        val pages = main.findViewById<ViewPager>(R.id.searchViewPager).adapter as SearchFragmentAdapter
        assertEquals(" Mixed with an $mark it gives off chlorine gas", (pages.getItem(0) as SearchItemFragment).adapter.items[1].searchedSentence)
        assertEquals(listOf("Sulfuric acid | Chemicals", "Bleach | Chemicals | Mixed with an acid it gives off chlorine gas",
            "Aspirin | Pills | Aspirin is a salicylic acid"), main.results(0))
        assertEquals(listOf("Sulfuric acid | Chemicals", "Bleach | Chemicals | Mixed with an acid it gives off chlorine gas"), main.results(1))
        assertEquals(listOf("Aspirin | Pills | Aspirin is a salicylic acid"), main.results(2))

        // For the key is, the chemical match is listed before the pill matches, and the pills keep
        // data order, Paracetamol before Aspirin.
        main.type("is")
        assertEquals(listOf("Methanol | Chemicals | Ethanol or fomepizole is the antidote",
            "Paracetamol | Pills | Paracetamol is a common pain reliever", "Aspirin | Pills | Aspirin is a salicylic acid"), main.results(0))
    }

    /**
     * Matching is case-sensitive, so Acid finds nothing in data that spells acid in lower case.
     */
    @Test
    fun matchingIsCaseSensitiveAndAClearedKeyLeavesNoSentence() {
        val main = startMain()
        main.click(R.id.toolbarSearch)
        main.type("Acid")
        assertEquals(listOf<String>(), main.results(0))
        main.type("salicylic")
        assertEquals(listOf("Aspirin | Pills | Aspirin is a salicylic acid"), main.results(2))
        main.click(R.id.searchDelete)
        // The empty key lists every pill in data order, with no sentence shown.
        assertEquals(listOf("Paracetamol | Pills", "Aspirin | Pills", "Iron tablets | Pills"), main.results(2))
    }
}
