/*
 * Builds its layout in code by stacking a title bar above a WebView page in a vertical
 * LinearLayout. It then sets the title from the "typeName" extra and loads the "webUrl" extra
 * through ServerAddress.url. Both title-bar buttons simply finish the activity.
 */
package com.example.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.example.app.databinding.ActivityWebviewBinding;
import com.example.app.databinding.TitleBarIndexBinding;
import com.minovik.common.core.utils.ServerAddress;

/**
 * Shows the "typeName" extra as its title and loads the "webUrl" extra.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarIndexBinding titleBar = TitleBarIndexBinding.inflate(getLayoutInflater());
        ActivityWebviewBinding binding = ActivityWebviewBinding.inflate(getLayoutInflater());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar.getRoot());
        // A height of 0 with weight 1 makes the page fill all the height the title bar leaves.
        root.addView(binding.getRoot(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        titleBar.tvBarTitle.setText(getIntent().getStringExtra("typeName"));
        titleBar.zjIvBack.setOnClickListener(v -> finish());
        titleBar.tvClose.setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra("webUrl");
        // Without the extra, nothing is loaded and the page stays blank.
        if (url != null) {
            binding.webView.loadUrl(ServerAddress.url(url));
        }
    }
}
