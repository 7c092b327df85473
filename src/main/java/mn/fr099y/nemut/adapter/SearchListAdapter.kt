/*
 * Shows search results in a RecyclerView, one search_item_view row each, with title, category and
 * the matched sentence rendered from HTML. Tapping a row passes its position and item to the
 * listener.
 */
package mn.fr099y.nemut.adapter

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.search_item_view.view.*
import mn.fr099y.nemut.ItemModel
import mn.fr099y.nemut.R
import mn.fr099y.nemut.RecyclerViewItemClickListener

class SearchListAdapter(var listener: RecyclerViewItemClickListener) : RecyclerView.Adapter<SearchListAdapter.SearchViewHolder>() {

    var items = ArrayList<ItemModel>()

    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = View.inflate(parent.context, R.layout.search_item_view, null)
        return SearchViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val currentItem = items[position]

        with(holder.itemView) {
            searchItemTitle.text = currentItem.title
            searchItemCategory.text = currentItem.category
            // An empty sentence hides the description and frees its space.
            if (currentItem.searchedSentence.isEmpty())
                searchItemDescription.visibility = View.GONE
            else{
                // Set back to visible because a recycled row may still be hidden from an earlier
                // item.
                searchItemDescription.visibility = View.VISIBLE
                searchItemDescription.text = Html.fromHtml(currentItem.searchedSentence)
            }
            // The position is the one captured when this row was bound.
            searchItemContainer.setOnClickListener { listener.onItemClicked(position, currentItem) }
        }
    }
}
