// Stand-in for the GDT ad SDK (not the real SDK): video options; the stand-in's ads have no video, so it keeps none.
package com.qq.e.ads.cfg;

/**
 * Every builder setting is dropped.
 */
public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
