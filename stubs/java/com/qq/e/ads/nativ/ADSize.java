// Stand-in for the GDT ad SDK (not the real SDK): the requested ad size in dp; the stand-in's view takes the size its parent gives.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int widthDp, int heightDp) {
    }
}
