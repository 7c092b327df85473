/*
 * Shows one of three lists from the host MainActivity's parsed data in a single-column
 * RecyclerView, picked by an index that newInstance stores in the arguments bundle. The adapter is
 * built in init with a click listener that passes the clicked item's title and html to
 * MainActivity.showDetail. onViewCreated reads the index, wires the adapter, layout and dividers,
 * then fills the list. onResume sets the action bar title for the same index. Each cast assumes
 * the host activity is a MainActivity.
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
import mn.fr099y.nemut.adapter.ItemListAdapter

class ItemFragment : Fragment() {

    /**
     * Has no initializer here; it is assigned in the init block at the end of the class.
     */
    var adapter: ItemListAdapter
    lateinit var layoutManager: GridLayoutManager
    var index: Int = 0

    var itemClickListener: RecyclerViewItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun onItemClicked(index: Int, data: Any) {
                (data as ItemModel).apply {
                    (activity as MainActivity).showDetail(this.title, this.html)
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment created without an arguments bundle throws here instead of showing an empty
        // list.
        arguments?.apply {
            // A missing key gives -1, which matches no branch in parseData or onResume, so nothing
            // is loaded and no title is set.
            index = getInt(INDEX, -1)
        } ?: throw NullPointerException()
        // A span count of 1 gives a single column.
        layoutManager = GridLayoutManager(activity, 1)
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = adapter
        // Only the management list (index 0) puts the adapter in management mode.
        adapter.isManagement = index == 0
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).layoutManager = layoutManager
        val itemDecoration = DividerItemDecoration(activity, layoutManager.orientation)
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).addItemDecoration(itemDecoration)
        parseData()
    }

    private fun parseData() {
        when(index) {
            0 -> {
                // The management list keeps its source order, while the other two lists are sorted
                // by title.
                adapter.items = (activity as MainActivity).mainJsonData.management
            }
            1 -> {
                adapter.items = (activity as MainActivity).mainJsonData.medical.sortedWith(
                    compareBy { it.title }
                )
            }
            2 -> {
                adapter.items = (activity as MainActivity).mainJsonData.chemical.sortedWith(
                    compareBy { it.title }
                )
            }
        }
        // Setting items is followed by a full refresh, since the whole list is replaced.
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        when(index) {
            0 -> {
                (activity as MainActivity).supportActionBar?.setTitle(getString(R.string.management))
            }
            1 -> {
                (activity as MainActivity).supportActionBar?.setTitle(getString(R.string.pills))
            }
            2 -> {
                (activity as MainActivity).supportActionBar?.setTitle(getString(R.string.chemical))
            }
        }
    }

    companion object {
        const val INDEX = "index"
        fun newInstance(index: Int): ItemFragment {
            return ItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(INDEX, index)
                }
            }
        }
    }

    /**
     * Initializers and init blocks run in declaration order, so itemClickListener is already set
     * when it is handed to the adapter here.
     */
    init {
        adapter = ItemListAdapter(itemClickListener)
    }
}
