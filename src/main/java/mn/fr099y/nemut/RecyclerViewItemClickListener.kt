package mn.fr099y.nemut

/**
 * Interface for RecyclerView Item Click
 */
interface RecyclerViewItemClickListener {
    /**
     * This method executes when an item clicked
     *
     * @param index index of clicked item
     * @param data the data object attached to clicked item
     */
    fun onItemClicked(index: Int, data: Any)
}
