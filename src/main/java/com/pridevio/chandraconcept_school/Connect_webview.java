/*
 * An activity that shows the page whose address is passed in the "url" intent extra, with
 * JavaScript and DOM storage enabled. A non-cancelable progress dialog covers the load until
 * onPageFinished dismisses it. On any SSL certificate error, the load is cancelled and an alert
 * explaining the error is shown; its OK button closes the activity.
 */
package com.pridevio.chandraconcept_school;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Connect_webview extends AppCompatActivity {
    WebView webView;
    ProgressDialog progressDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_webview);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CONNECT VIEW");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user; only onPageFinished or the SSL alert's OK button closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        webView = (WebView) findViewById(R.id.terms_condtions);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The view is made visible only once a page has finished loading.
                view.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

            }

            @Override
            public void onReceivedSslError(WebView webView1, final SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling rejects the insecure load, so the page never appears, and the
                // activity must be closed from the alert.
                sslErrorHandler.cancel();
                final AlertDialog alertDialog = new AlertDialog.Builder(Connect_webview.this).create();
                String message = "SSL Certificate error.";
                // Codes not listed here keep the generic "SSL Certificate error." message.
                switch (sslError.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                alertDialog.setTitle("SSL Certificate Error");
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                        finish();
                    }
                });
                alertDialog.show();
            }
        });
        // Connect_page always supplies this extra.
        webView.loadUrl(getIntent().getStringExtra("url"));


    }
}
