// Stand-in for the Kuaishou ad SDK (not the real SDK): the init settings; the stand-in reads no device data, so it keeps none of them.
package com.kwad.sdk.api;

/**
 * Every builder setting is dropped, and KsAdSDK.init ignores the built config.
 */
public class SdkConfig {
    private SdkConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder canReadICCID(boolean canRead) {
            return this;
        }

        public Builder canReadMacAddress(boolean canRead) {
            return this;
        }

        public Builder canReadNearbyWifiList(boolean canRead) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
