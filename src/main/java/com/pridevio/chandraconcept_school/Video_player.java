/*
 * Loads a YouTube embed page into a WebView for the id in the "code" extra. The action bar's up
 * arrow acts as back.
 */
package com.pridevio.chandraconcept_school;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

// Plays a showcase video: the YouTube video whose id ShowcaseAdapter2 passes as "code"
public class Video_player extends AppCompatActivity {
    WebView videoView;
    String videoCode = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("SHOWCASE");
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);

        // Keeps the "" default when the extra is missing. The address then ends at "embed/" rather
        // than with the text "null".
        if (getIntent().getStringExtra("code") != null) {
            videoCode = getIntent().getStringExtra("code");
        }
        String videoUrl = "https://www.youtube.com/embed/" + videoCode;
        Log.e("video", videoUrl);

        videoView = (WebView) findViewById(R.id.video_webview);
        // The embedded player page runs on JavaScript, so it must be enabled before loadUrl.
        videoView.getSettings().setJavaScriptEnabled(true);
        videoView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient makes links and redirects load inside this WebView instead of
        // being handed to another app.
        videoView.setWebViewClient(new WebViewClient());
        videoView.loadUrl(videoUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back and closes this screen. The super call still runs, and its result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
