/*
 * Routes the first real URL a popup WebView tries to open: vote links open externally and portal
 * links load in the main portal view, but only when that view already shows a portal page.
 * Anything else shows a message. A shared flag marks the popup as handled, and the popup is then
 * closed.
 */
package ro.misarel.rpespana

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlin.jvm.internal.Ref

class PopupViewClient(
    private val handled: Ref.BooleanRef,
    private val activity: MainActivity,
    private val popup: WebView,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Subframe navigations are blocked, so only top-level loads reach the routing.
        if (!request.isForMainFrame) return true
        return handlePopupUrl(request.url)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return handlePopupUrl(Uri.parse(url))
    }

    private fun handlePopupUrl(uri: Uri): Boolean {
        // about:blank loads normally and does not set the handled flag.
        if (uri.toString() == "about:blank") return false
        // Only the first URL is routed, and any later ones are blocked.
        if (handled.element) return true
        handled.element = true

        // The portal view may not have been created yet
        val portal = try {
            activity.portal
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        val portalAllowed = portal != null && activity.isPortal(Uri.parse(portal.url ?: ""))

        if (portalAllowed && activity.isVoteUrl(uri)) {
            activity.openExternal(uri)
        } else if (portalAllowed && activity.isPortal(uri)) {
            activity.portal.loadUrl(uri.toString())
        } else {
            activity.message("No se permite abrir esta ventana. Vuelve al portal e inténtalo de nuevo.")
        }
        // Closing is posted, so it runs after this callback returns rather than during it.
        popup.post { activity.closePopup(popup) }
        return true
    }
}
