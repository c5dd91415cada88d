/* Stand-in for the com.qq.e ad SDK's ADSize: the size asked for an express native ad. */
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    /** The stand-in's ads take their container's size, so the size asked for is not kept. */
    public ADSize(int width, int height) {
    }
}
