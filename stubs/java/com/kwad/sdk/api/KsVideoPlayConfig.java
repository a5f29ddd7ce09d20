// Stand-in for the Kuaishou ad SDK (not the real SDK): how a shown ad plays: with or without sound (the stand-in shows every ad upright).
package com.kwad.sdk.api;

/**
 * Sound is on when videoSoundEnable is never called.
 */
public class KsVideoPlayConfig {
    private final boolean videoSoundEnable;

    private KsVideoPlayConfig(boolean videoSoundEnable) {
        this.videoSoundEnable = videoSoundEnable;
    }

    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    public static class Builder {
        private boolean videoSoundEnable = true;

        public Builder videoSoundEnable(boolean enable) {
            videoSoundEnable = enable;
            return this;
        }

        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(videoSoundEnable);
        }
    }
}
