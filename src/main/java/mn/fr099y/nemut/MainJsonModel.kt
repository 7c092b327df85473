/*
 * Groups entries into three lists, each empty until filled, e.g. by Gson.
 */
package mn.fr099y.nemut

import java.util.ArrayList

data class MainJsonModel(
    var chemical: ArrayList<ItemModel> = arrayListOf(),
    var medical: ArrayList<ItemModel> = arrayListOf(),
    var management: ArrayList<ItemModel> = arrayListOf()
)
