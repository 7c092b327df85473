package mn.fr099y.nemut.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import mn.fr099y.nemut.R
import mn.fr099y.nemut.custom.NemutActionBar

class DetailFragment : Fragment() {

    /**
     * Both fields must be set before the view is created, because onViewCreated reads them only
     * once.
     */
    var detailData = ""
    var name = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view
            .findViewById<NemutActionBar>(R.id.detailToolbar)
            .setTitle(name)
        // The charset is given inside the MIME type. The HTML goes as base64, so a '#' or '%' in it
        // is not read as a URL escape.
        view.findViewById<WebView>(R.id.detailWebView).loadData(Base64.encodeToString(detailData.toByteArray(), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64")
    }
}
