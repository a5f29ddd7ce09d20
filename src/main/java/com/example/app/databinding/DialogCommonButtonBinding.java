/*
 * Binds the dialog_common_button layout, exposing its LinearLayout root and the TextViews
 * button_dialog_content, button_dialog_negative, button_dialog_positive and button_dialog_title.
 * inflate creates the tree and bind resolves the four children one by one, building the binding
 * only when all of them are found.
 */
package com.example.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.app.R;

public final class DialogCommonButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four TextView fields are final and non-null once bind returns, because bind throws before
   * calling the constructor if any lookup fails.
   */
  @NonNull
  public final TextView buttonDialogContent;

  @NonNull
  public final TextView buttonDialogNegative;

  @NonNull
  public final TextView buttonDialogPositive;

  @NonNull
  public final TextView buttonDialogTitle;

  private DialogCommonButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonDialogContent, @NonNull TextView buttonDialogNegative,
      @NonNull TextView buttonDialogPositive, @NonNull TextView buttonDialogTitle) {
    this.rootView = rootView;
    this.buttonDialogContent = buttonDialogContent;
    this.buttonDialogNegative = buttonDialogNegative;
    this.buttonDialogPositive = buttonDialogPositive;
    this.buttonDialogTitle = buttonDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_common_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order and stop at the first failure. If both button_dialog_negative
    // and button_dialog_title are missing, the message names button_dialog_negative and the title
    // is never searched. The labeled break carries only the failing id out to the shared throw.
    missingId: {
      TextView buttonDialogContent = ViewBindings.findChildViewById(rootView, R.id.button_dialog_content);
      if (buttonDialogContent == null) {
        id = R.id.button_dialog_content;
        break missingId;
      }
      TextView buttonDialogNegative = ViewBindings.findChildViewById(rootView, R.id.button_dialog_negative);
      if (buttonDialogNegative == null) {
        id = R.id.button_dialog_negative;
        break missingId;
      }
      TextView buttonDialogPositive = ViewBindings.findChildViewById(rootView, R.id.button_dialog_positive);
      if (buttonDialogPositive == null) {
        id = R.id.button_dialog_positive;
        break missingId;
      }
      TextView buttonDialogTitle = ViewBindings.findChildViewById(rootView, R.id.button_dialog_title);
      if (buttonDialogTitle == null) {
        id = R.id.button_dialog_title;
        break missingId;
      }
      // All four arguments are TextViews, so the compiler cannot catch two swapped ones; their
      // order must match the constructor's parameter list.
      return new DialogCommonButtonBinding((LinearLayout) rootView, buttonDialogContent,
          buttonDialogNegative, buttonDialogPositive, buttonDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
