/*
 * A Toolbar that inflates its own layout with a title text and info and search icons. XML
 * attributes set the icons' visibility and the title, and callers attach click actions through
 * onInfoClicked and onSearchClicked.
 */
package mn.fr099y.nemut.custom

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import kotlinx.android.synthetic.main.nemut_action_bar.view.*
import mn.fr099y.nemut.R

class NemutActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        Toolbar(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.nemut_action_bar, this, true)
        // Without attributes nothing is configured, so the icons and text keep their layout
        // defaults.
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.NemutActionBar, 0, 0)
            val showInfo = attributes.getBoolean(R.styleable.NemutActionBar_showInfo, false)
            val showSearch = attributes.getBoolean(R.styleable.NemutActionBar_showSearch, true)
            val title = attributes.getString(R.styleable.NemutActionBar_toolbarTitle)

            // Hidden icons use INVISIBLE, so they keep their space in the bar.
            findViewById<AppCompatImageView>(R.id.toolbarInfo).visibility = if(showInfo) View.VISIBLE else View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.toolbarSearch).visibility = if(showSearch) View.VISIBLE else View.INVISIBLE
            setTitle(title ?: "")

            // Released after all reads, since the typed array is a shared resource.
            attributes.recycle()
        }
    }

    fun setTitle(title: String) {
        toolbarText.text = title
    }

    fun onInfoClicked(callback: () -> Unit) {
        toolbarInfo.setOnClickListener { callback() }
    }

    fun onSearchClicked(callback: () -> Unit) {
        toolbarSearch.setOnClickListener { callback() }
    }
}
