/*
 * Shows a news feed screen. onCreate inflates a layout with a WebView, turns on JavaScript and DOM
 * storage, and loads an inline HTML snippet whose script builds an embedded timeline. onDestroy
 * looks the same WebView up by id and destroys it.
 */
package io.brun.cedric.karaokemymusic.ui;

import android.os.Bundle;
import android.webkit.WebView;

import app.catalog.ui.BaseActivity;
import app.util.Logger;
import io.brun.cedric.karaokemymusic.R;

public class NewsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any runtime failure while building the WebView is logged rather than thrown, so
        // setupToolbar still runs and the activity opens without the feed.
        try {
            setContentView(R.layout.activity_news);

            WebView webView = (WebView) findViewById(R.id.news_webview);

            webView.getSettings().setDomStorageEnabled(true);
            // JavaScript must be on, since without it the page shows only the plain link from the
            // snippet.
            webView.getSettings().setJavaScriptEnabled(true);

            final String url = "http://twitter.com";
            final String mime = "text/html";
            final String encoding = "UTF-8";

            String html = "<a class=\"twitter-timeline\" href=\"https://twitter.com/ExampleAccount?ref_src=twsrc%5Etfw\">What's Up?</a> <script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";

            // The inline HTML gets an http base URL instead of a blank origin, and no history URL
            // is passed.
            webView.loadDataWithBaseURL(url, html, mime, encoding, null);
        } catch (RuntimeException e) {
            Logger.error("NewsActivity", "Error while creating webview.", e);
        }
        setupToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view is found again by id rather than kept in a field; the null check covers a
        // failed setContentView.
        WebView webView = (WebView) findViewById(R.id.news_webview);
        if (webView != null) {
            webView.destroy();
        }
    }
}
