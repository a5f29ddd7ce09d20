/*
 * Binds the title_bar_index layout, which has a RelativeLayout root and six children: the
 * LinearLayout layout_BarTitle, the TextViews tvBarTitle, tvBarTitle_dot, tvClose and zj_ivBack,
 * and a plain View view_title_bar_bottom_line. inflate builds the tree and bind resolves each
 * child, returning a binding only when every one is present.
 */
package com.example.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.app.R;

public final class TitleBarIndexBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutBarTitle;

  @NonNull
  public final TextView tvBarTitle;

  @NonNull
  public final TextView tvBarTitleDot;

  @NonNull
  public final TextView tvClose;

  /**
   * Typed as plain View, so the layout may use any view class for view_title_bar_bottom_line.
   */
  @NonNull
  public final View viewTitleBarBottomLine;

  /**
   * Declared as a TextView, so the view with id zj_ivBack must be a TextView or a subclass of one,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView zjIvBack;

  private TitleBarIndexBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutBarTitle, @NonNull TextView tvBarTitle,
      @NonNull TextView tvBarTitleDot, @NonNull TextView tvClose,
      @NonNull View viewTitleBarBottomLine, @NonNull TextView zjIvBack) {
    this.rootView = rootView;
    this.layoutBarTitle = layoutBarTitle;
    this.tvBarTitle = tvBarTitle;
    this.tvBarTitleDot = tvBarTitleDot;
    this.tvClose = tvClose;
    this.viewTitleBarBottomLine = viewTitleBarBottomLine;
    this.zjIvBack = zjIvBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_bar_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarIndexBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The six lookups run in declaration order, and the first absent id ends the search. With
    // tvClose and zj_ivBack both missing, the exception names tvClose and zj_ivBack is never
    // looked up.
    missingId: {
      LinearLayout layoutBarTitle = ViewBindings.findChildViewById(rootView, R.id.layout_BarTitle);
      if (layoutBarTitle == null) {
        id = R.id.layout_BarTitle;
        break missingId;
      }
      TextView tvBarTitle = ViewBindings.findChildViewById(rootView, R.id.tvBarTitle);
      if (tvBarTitle == null) {
        id = R.id.tvBarTitle;
        break missingId;
      }
      TextView tvBarTitleDot = ViewBindings.findChildViewById(rootView, R.id.tvBarTitle_dot);
      if (tvBarTitleDot == null) {
        id = R.id.tvBarTitle_dot;
        break missingId;
      }
      TextView tvClose = ViewBindings.findChildViewById(rootView, R.id.tvClose);
      if (tvClose == null) {
        id = R.id.tvClose;
        break missingId;
      }
      View viewTitleBarBottomLine = ViewBindings.findChildViewById(rootView, R.id.view_title_bar_bottom_line);
      if (viewTitleBarBottomLine == null) {
        id = R.id.view_title_bar_bottom_line;
        break missingId;
      }
      TextView zjIvBack = ViewBindings.findChildViewById(rootView, R.id.zj_ivBack);
      if (zjIvBack == null) {
        id = R.id.zj_ivBack;
        break missingId;
      }
      // Four of the arguments are TextViews, so their order must match the constructor's parameter
      // list; the compiler cannot flag two swapped.
      return new TitleBarIndexBinding((RelativeLayout) rootView, layoutBarTitle, tvBarTitle,
          tvBarTitleDot, tvClose, viewTitleBarBottomLine, zjIvBack);
    }
    // getResourceName gives the id's full resource name, such as one ending in id/layout_BarTitle,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
