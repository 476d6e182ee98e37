/*
 * Shows one web page inside the app: newInstance stores the URL in the fragment's arguments, and
 * onCreateView reads it back and loads it into a WebView that fills the fragment.
 */
package com.velvania.shopper.ui.webview

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** Shows a web page of the shop inside the app. */
class WebViewFragment : Fragment() {

    companion object {
        fun newInstance(url: String): WebViewFragment =
            WebViewFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }

    /**
     * Arguments outlive the fragment being recreated, so the same page loads again afterwards; the
     * result is empty when no URL was stored.
     */
    val url: String get() = requireArguments().getString("url", "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            setBackgroundColor(Color.WHITE)
            // With a WebViewClient set, links followed on the page load in this WebView instead of
            // another app.
            webViewClient = WebViewClient()
            loadUrl(this@WebViewFragment.url)
        }
}
