/*
 * Holds one entry's text fields, each defaulting to an empty string.
 */
package mn.fr099y.nemut

data class ItemModel(
    var title: String = "",
    var detail: String = "",
    var html: String = "",
    var searchedSentence: String = "",
    var category: String = ""
)
