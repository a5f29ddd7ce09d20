/*
 * Adapter base for sized ads that reads an optional width and height from the ParamCache entry for
 * this adapter's placementId. Each size getter calls isCustomWidthAndHeight again, which re-parses
 * the cache entry and refreshes customWidth and customHeight. When no usable pair is found, the
 * getter returns the caller's default.
 */
package com.minovik.common.admore.api;

import com.minovik.common.admore.ParamCache;
import com.minovik.common.core.utils.Utils;

import java.util.Map;

public abstract class CustomRectangleAdAdapter extends AMBaseAdAdapter{

    public int customWidth;
    public int customHeight;

    public boolean isCustomWidthAndHeight() {
        Map<String, Object> map = ParamCache.getInstance().get(placementId);
        if (map != null) {
            try {
                if (map.containsKey("width")
                        && map.containsKey("height")) {
                    // Parsing through Double accepts values like "320.0" or 320.5, truncated to
                    // 320; an unparsable value throws, is caught, and yields false.
                    customWidth = (int) Double.parseDouble(String.valueOf(map.get("width")));
                    customHeight = (int) Double.parseDouble(String.valueOf(map.get("height")));

                    // The fields keep the parsed values even when a zero makes this return false.
                    if (customWidth != 0 && customHeight != 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int getCustomWidthDp(int defaultWidth) {
        if (isCustomWidthAndHeight()) return Utils.px2dip(customWidth);
        return defaultWidth;
    }

    public int getCustomWidthPx(int defaultWidth) {
        if (isCustomWidthAndHeight()) return customWidth;
        return defaultWidth;
    }

    public int getCustomHeightDp(int defaultHeight) {
        if (isCustomWidthAndHeight()) return Utils.px2dip(customHeight);
        return defaultHeight;
    }

    public int getCustomHeightPx(int defaultHeight) {
        if (isCustomWidthAndHeight()) return customHeight;
        return defaultHeight;
    }
}
