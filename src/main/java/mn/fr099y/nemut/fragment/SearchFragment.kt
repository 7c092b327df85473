/*
 * Search screen that pairs a query EditText with a three-tab ViewPager of SearchItemFragment pages
 * (all, chemical, pills). Every text change is pushed to each page through parseData. A label then
 * shows the item count of the current page's result adapter. Tab clicks and a delayed initial
 * selection go through changePage; the pager's page-change listener restyles the tabs, stores
 * currentIndex and refreshes the count. A Handler carries the delayed selection, and onDestroyView
 * cancels it.
 */
package mn.fr099y.nemut.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import mn.fr099y.nemut.R
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.adapter.SearchFragmentAdapter

class SearchFragment: Fragment() {
    /**
     * Assigned in onViewCreated; the text watcher and refreshResultCount read it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: SearchFragmentAdapter
    /**
     * Selected tab index, written by both changePage and onPageSelected and read by the delayed
     * selection.
     */
    var currentIndex = 0
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries only the delayed
     * page selection.
     */
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Search tabs are numbered all 0, chemical 1, pills 2, which differs from PagerFragment's
        // order, where pills is 1 and chemical 2.
        view.findViewById<TextView>(R.id.searchTabAll).setOnClickListener { changePage(0) }
        view.findViewById<TextView>(R.id.searchTabChemical).setOnClickListener { changePage(1) }
        view.findViewById<TextView>(R.id.searchTabPills).setOnClickListener { changePage(2) }
        // Clearing the field fires onTextChanged, so every page re-parses its data.
        view.findViewById<AppCompatImageView>(R.id.searchDelete).setOnClickListener { view.findViewById<EditText>(R.id.searchValue).setText("") }
        // Cancel behaves exactly like the system back action.
        view.findViewById<TextView>(R.id.searchCancel).setOnClickListener { activity?.onBackPressed() }

        adapter = SearchFragmentAdapter(childFragmentManager)
        view.findViewById<ViewPager>(R.id.searchViewPager).adapter = adapter
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        view.findViewById<ViewPager>(R.id.searchViewPager).offscreenPageLimit = 3

        view.findViewById<ViewPager>(R.id.searchViewPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // All three tabs are first reset to primary text on their unselected
                    // left/mid/right backgrounds, then only the tab at position gets white text
                    // and its selected background.
                    view.findViewById<TextView>(R.id.searchTabAll).setTextColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                    view.findViewById<TextView>(R.id.searchTabChemical).setTextColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
                    view.findViewById<TextView>(R.id.searchTabPills).setTextColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))

                    view.findViewById<TextView>(R.id.searchTabAll).setBackgroundResource(R.drawable.search_left_tab_unselected)
                    view.findViewById<TextView>(R.id.searchTabChemical).setBackgroundResource(R.drawable.search_mid_tab_unselected)
                    view.findViewById<TextView>(R.id.searchTabPills).setBackgroundResource(R.drawable.search_right_tab_unselected)

                    currentIndex = position
                    when(position) {
                        0 -> {
                            view.findViewById<TextView>(R.id.searchTabAll).setTextColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
                            view.findViewById<TextView>(R.id.searchTabAll).setBackgroundResource(R.drawable.search_left_tab_selected)
                        }
                        1 -> {
                            view.findViewById<TextView>(R.id.searchTabChemical).setTextColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
                            view.findViewById<TextView>(R.id.searchTabChemical).setBackgroundResource(R.drawable.search_mid_tab_selected)
                        }
                        2 -> {
                            view.findViewById<TextView>(R.id.searchTabPills).setTextColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
                            view.findViewById<TextView>(R.id.searchTabPills).setBackgroundResource(R.drawable.search_right_tab_selected)
                        }
                    }
                    // Each page holds its own results, so the count label must follow the newly
                    // selected page.
                    refreshResultCount(position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            }
        )

        view.findViewById<EditText>(R.id.searchValue).addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every page re-parses the full current text, not only the visible one, so
                    // switching tabs shows results that are already filtered. Only the pager's
                    // current item refreshes the label here. For example, with the pager on page
                    // 1, typing a letter runs parseData on all pages and the label shows page 1's
                    // count.
                    for(i in 0 until adapter.count) {
                        (adapter.getItem(i) as SearchItemFragment).parseData(s.toString())
                        if (i == view.findViewById<ViewPager>(R.id.searchViewPager).currentItem) refreshResultCount(i)
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            }
        )

        // Selects currentIndex 350 ms after the view is created, giving the pager time to attach
        // its pages. onDestroyView cancels it.
        handler.postDelayed({
            changePage(currentIndex)
        }, 350)
    }

    override fun onDestroyView() {
        // A null token removes every pending callback and message on this handler. This cancels
        // the delayed changePage before its view!! could run against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshResultCount(index: Int) {
        // Every page the adapter returns must be a SearchItemFragment, or the cast throws.
        val count = (adapter.getItem(index) as SearchItemFragment).adapter.itemCount
        // Label is the localized prefix, a space, then the count; with 4 results it reads as the
        // prefix followed by " 4".
        view!!.findViewById<TextView>(R.id.searchResultCount).text =  "${ getString(R.string.searchResultCount) } $count"
    }

    private fun changePage(index: Int) {
        // currentIndex is stored before scrolling, so it is correct even when no page change is
        // reported because the pager already shows that page.
        currentIndex = index
        view!!.findViewById<ViewPager>(R.id.searchViewPager).setCurrentItem(currentIndex, true)
    }

    /**
     * Each time the screen resumes, it puts the search title on the host MainActivity's support
     * action bar, if that activity has one.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).supportActionBar?.title = getString(R.string.search)
    }
}
