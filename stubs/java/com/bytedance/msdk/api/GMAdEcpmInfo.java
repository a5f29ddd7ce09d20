// Stand-in for the Gromore ad SDK (not the real SDK): the eCPM of a shown ad, in fen.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String preEcpm;

    public GMAdEcpmInfo(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return preEcpm;
    }
}
