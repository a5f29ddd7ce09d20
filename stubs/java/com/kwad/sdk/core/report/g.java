// Stand-in for the Kuaishou ad SDK (not the real SDK): the parameters of a page-view report.
package com.kwad.sdk.core.report;

/**
 * Only toString reads the stored orientation and adS.
 */
public class g {
    public final ClientParams abE = new ClientParams();
    private int screenOrientation;

    /** 1 portrait, 2 landscape. */
    public g af(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    @Override
    public String toString() {
        return "orientation=" + screenOrientation + " adS=" + abE.adS;
    }

    public static class ClientParams {
        public int adS;
    }
}
