// Stand-in for the Gromore ad SDK (not the real SDK): Baidu options of a request; the stand-in serves the same plain ad whatever they are.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
