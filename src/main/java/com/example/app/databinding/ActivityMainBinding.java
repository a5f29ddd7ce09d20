/*
 * Gives typed access to the views of the activity_main layout: the LinearLayout root and the
 * LollipopFixedWebView with id gm_webView. Both inflate overloads inflate the layout and hand the
 * root to bind, which looks the web view up and either builds the binding or throws.
 */
package com.example.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.app.R;
import com.tordadex.app.view.LollipopFixedWebView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LollipopFixedWebView gmWebView;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull LollipopFixedWebView gmWebView) {
    this.rootView = rootView;
    this.gmWebView = gmWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and the root is not attached yet, so a null
    // parent with attachToParent true fails at the addView below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      LollipopFixedWebView gmWebView = ViewBindings.findChildViewById(rootView, R.id.gm_webView);
      if (gmWebView == null) {
        id = R.id.gm_webView;
        break missingId;
      }
      return new ActivityMainBinding((LinearLayout) rootView, gmWebView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message ends in
    // id/gm_webView instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
