/*
 * Pages three SearchItemFragment instances, built with indices 0, 1 and 2, through a
 * FragmentPagerAdapter.
 */
package mn.fr099y.nemut.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import mn.fr099y.nemut.fragment.SearchItemFragment

class SearchFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Built once per adapter; getItem returns these same instances, and getCount is three.
     */
    private val fragments = arrayListOf(
            SearchItemFragment.newInstance(0),
            SearchItemFragment.newInstance(1),
            SearchItemFragment.newInstance(2))

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size
}
