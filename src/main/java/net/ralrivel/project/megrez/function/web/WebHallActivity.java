/*
 * Shows one web page: onCreate inflates the web layout, reads the "url" string extra from the
 * launching intent and loads that address into the layout's WebView.
 */
package net.ralrivel.project.megrez.function.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.ralrivel.project.megrez.R;

public class WebHallActivity extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(url);
    }


}
