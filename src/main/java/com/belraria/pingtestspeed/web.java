/*
 * Loads the static MainActivity.webUrl into a WebView built in code. The field is read only in
 * onCreate, so it must be set before this activity starts.
 */
package com.belraria.pingtestspeed;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the top scores or the history page that MainActivity put in webUrl.
 */
public class web extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(MainActivity.webUrl);
    }
}
