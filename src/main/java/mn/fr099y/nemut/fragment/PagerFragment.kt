/*
 * Hosts a three-page ViewPager with a strip of three clickable tabs and a NemutActionBar toolbar.
 * Tab clicks only move the pager through changePage; the pager's page-change listener then records
 * currentIndex and calls itemSelected, which recolours the tabs and sets the toolbar title.
 * onResume repaints from currentIndex and, after the next layout pass, moves the pager back to
 * that page. The toolbar's search button hands off to MainActivity.showSearch, so the host
 * activity must be MainActivity.
 */
package mn.fr099y.nemut.fragment

import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import mn.fr099y.nemut.R
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.adapter.MainFragmentAdapter
import mn.fr099y.nemut.custom.NemutActionBar

class PagerFragment: Fragment() {
    /**
     * Page that onResume highlights and scrolls back to. It starts at the first page and follows
     * each page change.
     */
    var currentIndex = 0

    /**
     * Inflated without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Page fragments come from childFragmentManager, so they are nested in this fragment's
        // lifecycle rather than the activity's.
        view.findViewById<ViewPager>(R.id.pagerViewPager).adapter = MainFragmentAdapter(childFragmentManager)
        // Tab-to-page mapping is management 0, pills 1, chemical 2, and itemSelected uses the same
        // numbering.
        view.findViewById<LinearLayout>(R.id.pagerTabManagement).setOnClickListener { changePage(0) }
        view.findViewById<LinearLayout>(R.id.pagerTabPills).setOnClickListener { changePage(1) }
        view.findViewById<LinearLayout>(R.id.pagerTabChemical).setOnClickListener { changePage(2) }

        view.findViewById<ViewPager>(R.id.pagerViewPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                // Fires both for swipes and for programmatic changes from changePage, so
                // currentIndex stays in step with whatever page is shown.
                override fun onPageSelected(position: Int) {
                    currentIndex = position
                    itemSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            }
        )

        // The cast throws ClassCastException on click if the fragment is hosted by any activity
        // other than MainActivity.
        view.findViewById<NemutActionBar>(R.id.pagerToolbar).onSearchClicked { (activity as MainActivity).showSearch() }
    }

    override fun onResume() {
        super.onResume()
        // Recolours the tabs straight away from the stored index, before the pager itself is
        // re-positioned below.
        itemSelected(currentIndex)
        // Restore the current page once the layout has been drawn
        view?.viewTreeObserver?.addOnGlobalLayoutListener(
            object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes it one-shot; otherwise every later layout
                    // pass would keep forcing the pager back to currentIndex.
                    view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    changePage(currentIndex)
                }
            }
        )
    }

    /**
     * Resets all three tab icons and labels to grey, then tints only the tab for position with the
     * primary colour and sets the toolbar title. For example, position 1 turns the pills icon and
     * text primary and sets the title from R.string.poisining. A position outside 0..2 leaves
     * every tab grey and the title unchanged.
     */
    fun itemSelected(position: Int) {
        view!!.findViewById<AppCompatImageView>(R.id.pagerTabChemicalIcon)
            .setColorFilter(ContextCompat.getColor(activity!!, R.color.colorGrey), PorterDuff.Mode.MULTIPLY)
        view!!.findViewById<AppCompatImageView>(R.id.pagerTabManagementIcon)
            .setColorFilter(ContextCompat.getColor(activity!!, R.color.colorGrey), PorterDuff.Mode.MULTIPLY)
        view!!.findViewById<AppCompatImageView>(R.id.pagerTabPillsIcon)
            .setColorFilter(ContextCompat.getColor(activity!!, R.color.colorGrey), PorterDuff.Mode.MULTIPLY)
        view!!.findViewById<TextView>(R.id.pagerTabChemicalText)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.colorGrey))
        view!!.findViewById<TextView>(R.id.pagerTabManagementText)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.colorGrey))
        view!!.findViewById<TextView>(R.id.pagerTabPillsText)
            .setTextColor(ContextCompat.getColor(activity!!, R.color.colorGrey))

        when(position) {
            0 -> {
                view!!.findViewById<NemutActionBar>(R.id.pagerToolbar).setTitle(getString(R.string.management))
                view!!.findViewById<AppCompatImageView>(R.id.pagerTabManagementIcon).setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
                view!!.findViewById<TextView>(R.id.pagerTabManagementText).setTextColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
            }
            1 -> {
                view!!.findViewById<NemutActionBar>(R.id.pagerToolbar).setTitle(getString(R.string.poisining))
                view!!.findViewById<AppCompatImageView>(R.id.pagerTabPillsIcon).setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
                view!!.findViewById<TextView>(R.id.pagerTabPillsText).setTextColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
            }
            2 -> {
                view!!.findViewById<NemutActionBar>(R.id.pagerToolbar).setTitle(getString(R.string.poisining))
                view!!.findViewById<AppCompatImageView>(R.id.pagerTabChemicalIcon).setColorFilter(ContextCompat.getColor(activity!!, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
                view!!.findViewById<TextView>(R.id.pagerTabChemicalText).setTextColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
            }
        }
    }

    /**
     * When the index differs from the shown page, setting currentItem triggers onPageSelected,
     * which updates currentIndex and the tab colours. Any exception, including the one view!!
     * raises once the view is gone, is printed and swallowed.
     */
    private fun changePage(index: Int) {
        try {
            view!!.findViewById<ViewPager>(R.id.pagerViewPager).currentItem = index
        } catch (e: Exception) { e.printStackTrace() }
    }
}
