/*
 * Home screen with three tappable rows that open the pager at index 0, 1 or 2, and toolbar buttons
 * for app info and search. Every action is forwarded to the host activity, which must be a
 * MainActivity or the cast throws.
 */
package mn.fr099y.nemut.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import mn.fr099y.nemut.R
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.custom.NemutActionBar

class MainFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.mainManagement)
            .setOnClickListener { goToPagerFragment(0) }
        view.findViewById<LinearLayout>(R.id.mainPills)
            .setOnClickListener { goToPagerFragment(1) }
        view.findViewById<LinearLayout>(R.id.mainChemical)
            .setOnClickListener { goToPagerFragment(2) }
        view.findViewById<NemutActionBar>(R.id.mainToolbar)
            .onInfoClicked {
                (activity as MainActivity).showAppInfo()
            }
        view.findViewById<NemutActionBar>(R.id.mainToolbar)
            .onSearchClicked {
                (activity as MainActivity).showSearch()
            }
    }

    /**
     * The index goes unchanged to MainActivity.showPagerFragment, so each row's number must match
     * the page the activity expects.
     */
    private fun goToPagerFragment(index: Int) {
        (activity as MainActivity).showPagerFragment(index)
    }
}
