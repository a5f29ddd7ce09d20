/*
 * Builds a consent dialog that ignores taps outside it: fixed text with two tappable ranges, each
 * opening WebViewActivity with a title and page URL, plus positive and negative buttons that
 * forward to caller listeners. Builder setters only store values; create() inflates the layout,
 * wires the spans and buttons, then sizes the window from the display width of the Activity passed
 * in.
 */
package com.tordadex.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.cangchi.vv.R;

import com.example.app.WebViewActivity;
import com.example.app.databinding.DialogCommonButtonBinding;
import com.tordadex.app.utils.ViewExt;

public class CommonButtonDialog extends Dialog {

    public CommonButtonDialog(Context context) {
        super(context);
    }

    public CommonButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonButtonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Paints text in the paint's link color without an underline.
     */
    private static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * create() casts the stored context to Activity, so the Builder must be given an Activity, not
     * an application context.
     */
    public static class Builder {
        private Context mContext;
        private DialogInterface.OnClickListener positiveButtonListener = null;
        private DialogInterface.OnClickListener negativeButtonListener = null;
        /**
         * Zero means the default of 77% of the display width; any other value is taken as a
         * fraction of that width.
         */
        private Float widthFraction = 0f;
        /**
         * Zero leaves the window's existing height unchanged.
         */
        private Float heightFraction = 0f;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setPositiveButton(
                DialogInterface.OnClickListener positiveButtonListener) {
            this.positiveButtonListener = positiveButtonListener;
            return this;
        }

        public Builder setNegativeButton(
                DialogInterface.OnClickListener negativeButtonListener) {
            this.negativeButtonListener = negativeButtonListener;
            return this;
        }

        /**
         * Must not be null, because create() unboxes it when comparing with 0. Example: 0.9 on a
         * 1080-pixel-wide display gives 972.
         */
        public Builder setWidth(Float widthFraction) {
            this.widthFraction = widthFraction;
            return this;
        }

        public CommonButtonDialog create() {
            CommonButtonDialog dialog = new CommonButtonDialog(mContext, R.style.CommonDialogStyle);
            DialogCommonButtonBinding binding = DialogCommonButtonBinding.inflate((LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE), null, false);

            dialog.addContentView(binding.getRoot(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The link ranges below are fixed character indices into this string, so any edit to
            // the wording shifts which characters become tappable.
            SpannableStringBuilder ssb = new SpannableStringBuilder("    请你务必审慎阅读、充分理解”服务协议”和“隐私政策”各条款，包括但不限于:为了更好的向你提供服务，我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。\n" +
                    "    你可阅读《服务协议》和《隐私政策》了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");

            // Overrides updateDrawState without calling super, so the span sets neither link color
            // nor underline; the color comes from the ForegroundColorSpan below.
            ClickableSpan agreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("typeName", "用户协议");
                    bundle.putString("webUrl", "https://app.example/h5/pages_tool/member/agreement");
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                            .putExtras(bundle));
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            };
            // Indices are half-open and cover characters 94 through 99; the text is not edited
            // afterwards, so the differing span flags have no effect here.
            ssb.setSpan(agreementSpan, 94, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3232ff")), 94, 100, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new BackgroundColorSpan(Color.WHITE), 94, 100, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("typeName", "隐私政策");
                    bundle.putString("webUrl", "https://app.example/h5/pages_tool/member/privacy");
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                            .putExtras(bundle));
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            };
            // The second range, 101 through 106, opens the privacy page in the same way.
            ssb.setSpan(privacySpan, 101, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3232ff")), 101, 107, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new BackgroundColorSpan(Color.WHITE), 101, 107, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // Without LinkMovementMethod, taps on the text never reach the ClickableSpans.
            binding.buttonDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
            binding.buttonDialogContent.setText(ssb);

            // Button clicks only call the listener if one is set; nothing here dismisses the
            // dialog, so the listener must do that itself.
            ViewExt.setThrottleClickListener(binding.buttonDialogPositive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonListener != null) {
                        positiveButtonListener.onClick(dialog,
                                 DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            ViewExt.setThrottleClickListener(binding.buttonDialogNegative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonListener != null) {
                        negativeButtonListener.onClick(dialog,
                                 DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            dialog.setContentView(binding.getRoot());
            // Taps outside no longer dismiss the dialog; the back key still cancels it, since
            // cancelable is left at its default.
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            // Throws ClassCastException when mContext is not an Activity.
            WindowManager windowManager = ((Activity) mContext).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();

            // Example: a 1080-pixel display with no width set gives (int)(1080 * 0.77) = 831.
            if (widthFraction != 0) {
                lp.width = (int) (display.getWidth() * widthFraction);
            } else {
                lp.width = (int) (display.getWidth() * 0.77);
            }
            if (heightFraction != 0) {
                lp.height = (int) (display.getHeight() * heightFraction);
            }
            // Writes the changed width and height back, because editing lp alone does not resize
            // the window.
            window.setAttributes(lp);
            return dialog;
        }
    }
}
