/*
 * Runs a text search over the hosting MainActivity's parsed data and shows the matches in a
 * one-column list with dividers. newInstance stores a tab index in the arguments, onViewCreated
 * reads it, attaches the shared adapter and runs parseData with the stored key. parseData picks
 * the sources by index (0 gives chemical then medical, 1 chemical, 2 medical), replaces the
 * adapter's items and refreshes the list. Tapping an item sends its title and html to
 * MainActivity.showDetail.
 */
package mn.fr099y.nemut.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import mn.fr099y.nemut.ItemModel
import mn.fr099y.nemut.R
import mn.fr099y.nemut.RecyclerViewItemClickListener
import mn.fr099y.nemut.activity.MainActivity
import mn.fr099y.nemut.adapter.SearchListAdapter

class SearchItemFragment : Fragment() {

    /**
     * Read from the arguments in onViewCreated; any value other than 0, 1 or 2 leaves the
     * adapter's items unchanged in parseData.
     */
    var index: Int = 0

    lateinit var layoutManager: GridLayoutManager

    var itemClickListener: RecyclerViewItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun onItemClicked(index: Int, data: Any) {
                // The cast throws if the adapter passes anything but an ItemModel, and the next
                // line needs the host to be a MainActivity.
                data as ItemModel
                (activity as MainActivity).showDetail(data.title, data.html)
            }
        }

    /**
     * Declared after itemClickListener so the listener is already set when the adapter is built.
     */
    var adapter: SearchListAdapter = SearchListAdapter(itemClickListener)
    /**
     * Kept between calls so onViewCreated reruns the last key given to parseData.
     */
    var searchKey = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was not built through newInstance, since there are then no
        // arguments.
        index = arguments?.getInt(INDEX)!!
        layoutManager = GridLayoutManager(activity, 1)
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = adapter
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).layoutManager = layoutManager
        val itemDecoration =
            DividerItemDecoration(activity, layoutManager.orientation)
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).addItemDecoration(itemDecoration)
        // Applies a key that was set before the view existed.
        parseData(searchKey)
    }

    /**
     * Safe to call before attachment only in that the search helpers return empty lists while
     * activity is null.
     */
    fun parseData(key: String) {
        searchKey = key
        when (index) {
            0 -> {
                val list = searchFromChemical()
                // Chemical matches come first, then medical ones.
                list.addAll(searchFromMedical())
                adapter.items = list
            }
            1 -> {
                adapter.items = searchFromChemical()
            }
            2 -> {
                adapter.items = searchFromMedical()
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun searchFromChemical(): ArrayList<ItemModel> {
        val list = ArrayList<ItemModel>()
        if (activity != null) {
            (activity as MainActivity).mainJsonData.chemical.forEach {
                // Matching is case-sensitive; the shared ItemModel is changed in place, so its
                // category and sentence stay as this search left them.
                if (it.title.contains(searchKey)) {
                    it.category = getString(R.string.chemical)
                    it.searchedSentence = ""
                    list.add(it)
                } else {
                    // only the first matching sentence of each item is used
                    var isFound = false
                    // For detail "A. B key. C key" and key "key", only " B key" is kept and the
                    // item is added once.
                    it.detail.split(".").forEach { s: String ->
                        if (s.contains(searchKey) && !isFound) {
                            isFound = true
                            it.category = getString(R.string.chemical)
                            it.searchedSentence = getModifiedSentence(s)
                            list.add(it)
                        }
                    }
                }
            }
        }
        return list
    }

    private fun searchFromMedical(): ArrayList<ItemModel> {
        val list = ArrayList<ItemModel>()
        if (activity != null) {
            (activity as MainActivity).mainJsonData.medical.forEach {
                // Same search as searchFromChemical, but over medical items with the pills
                // category.
                if (it.title.contains(searchKey)) {
                    it.category = getString(R.string.pills)
                    it.searchedSentence = ""
                    list.add(it)
                } else {
                    // only the first matching sentence of each item is used
                    var isFound = false
                    it.detail.split(".").forEach { s: String ->
                        if (s.contains(searchKey) && !isFound) {
                            isFound = true
                            it.category = getString(R.string.pills)
                            it.searchedSentence = getModifiedSentence(s)
                            list.add(it)
                        }
                    }
                }
            }
        }
        return list
    }

    private fun getModifiedSentence(sentence: String): String {
        // Wraps every occurrence in HTML markup, so "salt key" becomes "salt " followed by the key
        // inside strong and font tags.
        return sentence.replace(searchKey, "<strong><font color=\"#0e5fa0\">${searchKey}</font></strong>")
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume so this fragment adds no options menu items.
        setHasOptionsMenu(false)
    }

    companion object {
        fun newInstance(index: Int): SearchItemFragment {
            val fragment = SearchItemFragment()
            val args = Bundle()
            // The key matches the one onViewCreated reads back.
            args.putInt(INDEX, index)
            fragment.arguments = args
            return fragment
        }

        const val INDEX = "index"
    }
}
