/*
 * Holds one ad view inside a card, places the card into an activity's content area, and reports
 * impressions to a listener. Each render method removes the previous ad view, stores the new view
 * and listener, and adds the view. If the card is already attached, a visible card reports an
 * impression at once; otherwise, given an activity, it adds itself on the UI thread with layout
 * params from an AdRect or defaults. Once attached, onAttachedToWindow and onVisibilityChanged
 * report impressions through attachedInWindow and the stored listener, and removeSelfFromActivity
 * detaches the card and posts a RemoveEvent.
 */
package com.minovik.common.admore.api;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.minovik.common.admore.api.events.RemoveEvent;
import com.minovik.common.admore.beans.AdRect;
import com.minovik.common.admore.listener.ImpressionEventListener;
import com.minovik.common.core.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class AMAdContainerView extends CardView {

  private static final String TAG = "AMAdContainerView";

  /**
   * Set only by the two-argument constructor; with the other constructors it stays null, so
   * RemoveEvent carries null.
   */
  private String placementId;

  private ImpressionEventListener impressionListener;
  /**
   * True between attach and detach; the render methods read it to choose between reporting now and
   * calling addContentView.
   */
  private boolean attachedInWindow;
  /**
   * Current ad child, removed before the next render adds its replacement so only one ad view
   * stays in the card.
   */
  private View adView;

  public AMAdContainerView(Context context, String placementId) {
    super(context);
    this.placementId = placementId;
  }

  public AMAdContainerView(Context context) {
    super(context);
  }

  public AMAdContainerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AMAdContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Clears only the listener, so later attach or visibility changes report nothing; the ad view
   * stays in the card.
   */
  public void destroy(){
    this.impressionListener = null;
  }

  public boolean isAttachInWindow(){
    return attachedInWindow;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    attachedInWindow = true;

    // A card attached while hidden does not report here; it reports later through
    // onVisibilityChanged.
    if(getVisibility() == VISIBLE) {
      notifyImpression();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attachedInWindow = false;
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // changedView may be an ancestor whose new visibility is passed in, so this view's own
    // visibility must also be VISIBLE.
    if(visibility == VISIBLE && getVisibility() == VISIBLE){
     notifyImpression();
    }
  }

  private void notifyImpression() {
    if(impressionListener != null){
      impressionListener.onImpression();
    }
  }

  public void removeSelfFromActivity() {
    // RemoveEvent is posted only when a parent existed, so a second call posts nothing; any
    // exception is caught and printed.
    Utils.runOnUiThread(() -> {
      try {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
          parent.removeView(AMAdContainerView.this);
          EventBus.getDefault().post(new RemoveEvent(placementId));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * displayType 2 adds the view at full width and wrapped height with margins of 10dp left and
   * right and 5dp top and bottom; any other value uses default params.
   */
  public void renderNativeAdToActivity(Activity activity, int displayType, View adView, ImpressionEventListener impressionListener, AdRect adRect) {
    // Without this removal, each render would leave the old ad view as an extra child.
    removeAdView(this.adView);
    this.adView = adView;
    this.impressionListener = impressionListener;

    final FrameLayout.LayoutParams layoutParams;
    // display type 2: add the ad view with side margins
    if(displayType == 2){
      layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(Utils.dip2px(10),Utils.dip2px(5),Utils.dip2px(10),Utils.dip2px(5));
      addView(this.adView, layoutParams);
    }else {
      addView(adView);
    }

    // Already on screen: report now if visible (a hidden card reports when it is shown), and skip
    // addContentView, which throws for a view that already has a parent.
    if (attachedInWindow) {
      if (getVisibility() == VISIBLE) {
        notifyImpression();
      }
      return;
    }

    // With no activity the ad view is still added, but the card is placed nowhere.
    if (activity == null){
      return;
    }

    Utils.runOnUiThread(() -> {
      final FrameLayout.LayoutParams contentParams;

      // No rect: full width, wrapped height, bottom gravity, 10dp side and bottom margins. With a
      // rect, its size and left and top offsets are cast to int, so a left of 12.7 becomes a 12px
      // margin.
      if(adRect == null) {
        contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        contentParams.gravity = Gravity.BOTTOM;
        contentParams.setMargins(Utils.dip2px(10),Utils.dip2px(0),Utils.dip2px(10),Utils.dip2px(10));
      }else{
        contentParams = new FrameLayout.LayoutParams((int) adRect.getWidth(), (int) adRect.getHeight());
        contentParams.leftMargin = (int) adRect.left;
        contentParams.topMargin = (int) adRect.top;

      }

      setRadius(20);
      // Once the card is attached, onAttachedToWindow reports the impression if the card is
      // visible.
      activity.addContentView(this, contentParams);
      setCardElevation(5);
      setMaxCardElevation(8);

    });
  }

  public void renderBannerAdInRectangle(Activity activity, int adType, View adView, ImpressionEventListener impressionListener, AdRect adRect, int gravity, float rectWidth, float rectHeight) {
    removeAdView(this.adView);
    this.adView = adView;
    this.impressionListener = impressionListener;

    addView(adView);

    // Already attached: report the impression now if visible
    if (attachedInWindow) {
      if (getVisibility() == VISIBLE) {
        notifyImpression();
      }
      return;
    }

    if (activity == null){
      return;
    }

    Utils.runOnUiThread(() -> {
      LayoutParams layoutParams;
      // No rect: adType 3 sizes to rectWidth by rectHeight, cast to int (320.9 becomes 320),
      // others take full width; the gravity applies only in this branch.
      if (adRect == null) {
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // ad type 3 uses the given width and height
        if (adType == 3) {
          layoutParams = new LayoutParams((int) rectWidth, (int) rectHeight);
        }

        layoutParams.gravity = gravity;
      } else {
        layoutParams = new LayoutParams((int) adRect.getWidth(), (int) adRect.getHeight());
        layoutParams.leftMargin = (int) adRect.left;
        layoutParams.topMargin = (int) adRect.top;
      }

      activity.addContentView(this, layoutParams);
    });
  }

  /**
   * Null on the first render, so nothing is removed then.
   */
  private void removeAdView(View adView) {
    if (adView != null){
      removeView(adView);
    }
  }
}
