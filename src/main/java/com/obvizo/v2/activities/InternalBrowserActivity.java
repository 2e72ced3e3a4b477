package com.obvizo.v2.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obvizo.examplecon.R;
import com.obvizo.v2.utils.Utils;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * The in-app browser: the page of the "url" extra under a navbar with its title (else the URL).
 */
public class InternalBrowserActivity extends GBNavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The url is both loaded and, when there is no valid title, shown in the navbar.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        mNavBar.setTitle(Utils.isStringValid(title) ? title : url);
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = new WebView(this);
        // Links of the page open here too, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin keeps the page from sitting under the navbar, which is drawn over the
        // content.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        mContent.addView(webView, lp);
        webView.loadUrl(url);
    }
}
