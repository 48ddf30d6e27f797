/*
 * The base page for a web URL. It reads title and linkUrl from its arguments, shows or hides the
 * title view according to titleBar, and loads the URL in a WebView with JavaScript enabled.
 * Subclasses override titleBar to hide the bar. With no title argument, the page's own title fills
 * the title view when it arrives.
 */
package com.hainansy.youyoutianyuan.game.fragment.web

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import org.cocos2dx.lib.R

/**
 * 网页，参数 title、linkUrl
 */
open class WebFragment : Fragment() {

    /** 显示标题栏 */
    open val titleBar = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web, container, false).apply {
            val title = findViewById<TextView>(R.id.title)
            title?.text = arguments?.getString("title")
            // titleBar is read while the view is built, after construction, so a subclass's
            // overriding value is already in place.
            title?.visibility = if (titleBar) View.VISIBLE else View.GONE
            findViewById<WebView>(R.id.web)?.run {
                settings.javaScriptEnabled = true
                // Setting a plain WebViewClient keeps link navigation inside this WebView instead
                // of handing it to another app.
                webViewClient = WebViewClient()
                // 没有 title 参数时显示网页的标题
                webChromeClient = object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView, text: String?) {
                        // The argument is checked each time, so a given title is never replaced by
                        // the page's title.
                        if (arguments?.getString("title") == null) title?.text = text
                    }
                }
                loadUrl(arguments?.getString("linkUrl") ?: "")
            }
        }
}
