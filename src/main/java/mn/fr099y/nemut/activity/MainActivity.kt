/*
 * Hosts a single fragment container, swapping screens through one shared back stack and loading
 * the bundled JSON into mainJsonData at startup. The search, pager, detail and info fragments are
 * kept as fields and reused, while the main screen is built fresh each time. The pager and detail
 * fragments have their data set on them just before they are shown. The back button pops entries
 * until one remains, then closes the activity, and menu items route to the search and info
 * screens.
 */
package mn.fr099y.nemut.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringWriter
import mn.fr099y.nemut.MainJsonModel
import mn.fr099y.nemut.R
import mn.fr099y.nemut.fragment.AppInfoFragment
import mn.fr099y.nemut.fragment.DetailFragment
import mn.fr099y.nemut.fragment.MainFragment
import mn.fr099y.nemut.fragment.PagerFragment
import mn.fr099y.nemut.fragment.SearchFragment

/**
 * Main activity of the application
 */
class MainActivity : AppCompatActivity() {

    /**
     * These instances are reused on every visit, so properties set on them carry over between
     * openings.
     */
    val searchFragment = SearchFragment()
    val pagerFragment = PagerFragment()
    val detailFragment = DetailFragment()
    /**
     * Starts as three empty lists and is replaced by the parsed file once loadJsonFromFile runs.
     */
    var mainJsonData = MainJsonModel()
    var infoFragment = AppInfoFragment()

    /**
     * Use this method to change fragments in this activity
     *
     * @param fragment Fragment you want to show
     */
    fun changeFragment(fragment: Fragment) {
        // replace removes whatever fragment is showing; the back stack entry, named after the
        // fragment's class, lets back restore it.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.mainFragmentContainer, fragment)
            .addToBackStack(fragment.javaClass.name).commit()
    }

    /**
     * Shows the main fragment
     */
    private fun showMain() {
        changeFragment(MainFragment())
    }

    /**
     * Shows the search fragment
     */
    fun showSearch() {
        changeFragment(searchFragment)
    }

    /**
     * Shows the viewpager fragment
     *
     * @param index index of the page to show
     */
    fun showPagerFragment(index: Int) {
        // Set before the transaction commits, so the fragment already holds the index when it is
        // shown.
        pagerFragment.currentIndex = index
        changeFragment(pagerFragment)
    }

    /**
     * Shows detail fragment
     *
     * @param name name of the item
     * @param data detail of the item
     */
    fun showDetail(name: String, data: String) {
        detailFragment.detailData = data
        detailFragment.name = name
        // Unlike changeFragment this uses add, so the detail is placed over the current screen
        // instead of replacing it, and back removes it.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.mainFragmentContainer, detailFragment)
            .addToBackStack(detailFragment.javaClass.name).commit()
    }

    /**
     * Loads data from local json file
     */
    private fun loadJsonFromFile() {
        // Copies the raw resource into a string in chunks of up to 1024 chars; read returns -1 at
        // the end of the stream.
        val inputStream = resources.openRawResource(R.raw.data)
        val writer = StringWriter()
        val buffer = CharArray(1024)
        // use closes the stream even if reading throws.
        inputStream.use { stream ->
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            var n: Int = reader.read(buffer)
            while (n != -1) {
                writer.write(buffer, 0, n)
                n = reader.read(buffer)
            }
        }
        // Gson matches the top-level keys chemical, medical and management to the model's lists by
        // field name.
        mainJsonData = Gson().fromJson(writer.toString(), MainJsonModel::class.java)
    }

    override fun onBackPressed() {
        Log.e("TEST", "stackCount ==> " + supportFragmentManager.backStackEntryCount.toString())
        // The main screen is itself a back stack entry, so a count of 1 means only it remains and
        // back finishes instead of emptying the container.
        if (supportFragmentManager.backStackEntryCount > 1)
            supportFragmentManager.popBackStack()
        else
            finish()
    }

    fun showAppInfo() {
        changeFragment(infoFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        showMain()
        loadJsonFromFile()

        // hide the toolbar
        supportActionBar?.hide()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // A null item or an unknown id matches no branch and goes straight to the superclass.
        when (item?.itemId) {
            R.id.mainMenuSearch -> {
                showSearch()
            }
            R.id.mainMenuInfo -> {
                showAppInfo()
            }
        }

        // Returns the superclass result rather than true, so a handled item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item)
    }
}
