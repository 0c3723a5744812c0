/*
 * Shows a privacy-policy HTML page bundled in the app's assets inside a WebView, under a custom
 * action bar that centres a title view and offers a back arrow. onCreate builds the bar and loads
 * the page, and onSupportNavigateUp closes the screen when that arrow is tapped.
 */
package com.welvidor.compress.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.welvidor.compress.R;

public class PrivacyPolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // The bar setup below depends on the activity's theme providing a support action bar.
        ActionBar bar = this.getSupportActionBar();
        View cView = getLayoutInflater().inflate(R.layout.app_tittlebar, null);
        // WRAP_CONTENT width with CENTER gravity keeps the inflated title centred in the bar
        // instead of stretched from the start edge.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView title = cView.findViewById(R.id.actionbar_textview);
        title.setText(getResources().getString(R.string.PrivacyPolicy));
        bar.setCustomView(cView, params);
        bar.setDisplayShowCustomEnabled(true);
        // The default title is hidden so that only the custom view's text is shown.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        bar.setHomeButtonEnabled(true);
        WebView webView = findViewById(R.id.privacypolicyweb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/privacypolicy.html");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen and reveals the previous one; returning true reports that the
        // up press was handled.
        finish();
        return true;
    }
}
