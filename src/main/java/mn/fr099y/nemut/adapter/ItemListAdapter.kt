/*
 * Shows ItemModel titles in a RecyclerView, one list_item_view row each. With isManagement set,
 * rows are numbered from 1; tapping a row passes its position and item to the listener.
 */
package mn.fr099y.nemut.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.list_item_view.view.*
import mn.fr099y.nemut.ItemModel
import mn.fr099y.nemut.R
import mn.fr099y.nemut.RecyclerViewItemClickListener

class ItemListAdapter(var listener: RecyclerViewItemClickListener) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    /**
     * Plain property: assigning a new list does not redraw rows by itself.
     */
    var items: List<ItemModel> = emptyList()
    var isManagement = false

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = View.inflate(parent.context, R.layout.list_item_view, null)
        return ItemViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val currentItem = items[position]

        with(holder.itemView) {
            // Position 0 becomes "1. Title"; without isManagement the bare title shows.
            val titlePrefix = if(isManagement) "${position+1}. " else ""
            val title = "$titlePrefix${currentItem.title}"
            listItemName.text = title
            listItemContainer.setOnClickListener { listener.onItemClicked(position, currentItem) }
        }
    }
}
