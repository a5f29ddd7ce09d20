// Stand-in for the Kuaishou ad SDK (not the real SDK): one ad request: the slot (posId) and how many ads; the stand-in's ads have one size and orientation and no server reward callback.
package com.kwad.sdk.api;

import java.util.Map;

/**
 * adNum defaults to 1, is not checked, and sets how many ads a load makes; the other builder
 * settings are dropped.
 */
public class KsScene {
    final long posId;
    final int adNum;

    private KsScene(long posId, int adNum) {
        this.posId = posId;
        this.adNum = adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId, adNum);
        }
    }
}
