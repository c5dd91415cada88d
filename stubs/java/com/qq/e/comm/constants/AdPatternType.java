/* Stand-in for the com.qq.e ad SDK's AdPatternType: the kind of creative an ad has. */
package com.qq.e.comm.constants;

public final class AdPatternType {

    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
