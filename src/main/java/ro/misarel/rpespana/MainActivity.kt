/*
 * Shows the portal in a WebView that fills the activity and answers the page's requests for new
 * windows by creating child WebViews. The helper functions check URIs and act on the activity.
 * They can be called from outside the class, for example by the popup client, which receives this
 * activity.
 */
package ro.misarel.rpespana

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import kotlin.jvm.internal.Ref

const val PORTAL = "https://portal.example/"

class MainActivity : Activity() {
    lateinit var portal: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        portal = WebView(this)
        // Without this setting, WebView never calls onCreateWindow.
        portal.settings.setSupportMultipleWindows(true)
        portal.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val popup = WebView(view.context)
                // Each popup gets a new BooleanRef, so popups don't share that flag.
                popup.webViewClient = PopupViewClient(Ref.BooleanRef(), this@MainActivity, popup)
                view.addView(popup)
                (resultMsg.obj as WebView.WebViewTransport).webView = popup
                // WebView loads the new window's content only into the WebView set on the
                // transport before this message is sent.
                resultMsg.sendToTarget()
                return true
            }
        }
        setContentView(portal)
        portal.loadUrl(PORTAL)
    }

    fun isPortal(uri: Uri) = uri.host == Uri.parse(PORTAL).host
    /**
     * Matches whole path segments, so /a/vote/1 matches and /voter does not.
     */
    fun isVoteUrl(uri: Uri) = "vote" in uri.pathSegments
    fun openExternal(uri: Uri) = startActivity(Intent(Intent.ACTION_VIEW, uri))
    fun message(text: String) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    fun closePopup(popup: WebView) = portal.removeView(popup)
}
