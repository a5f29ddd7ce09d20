/*
 * Builds the web page screen from an intent carrying typeName and webUrl, the extras that the
 * consent dialog's links send. The test checks that the bar shows typeName, that the WebView was
 * asked to load webUrl, and that the back control finishes the activity. The address property is
 * cleared in case an earlier test in the JVM left it set.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.minovik.common.core.utils.ServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTitleAndLoadsUrlAndBackCloses() {
        System.clearProperty(ServerAddress.PROPERTY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("typeName", "用户协议")
                .putExtra("webUrl", "https://app.example/h5/pages_tool/member/agreement");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tvBarTitle)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        // getLastLoadedUrl is Robolectric's record of the last loadUrl call; no page is fetched.
        assertEquals("https://app.example/h5/pages_tool/member/agreement", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.zj_ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
