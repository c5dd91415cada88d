/* Stand-in for the com.qq.e ad SDK's NativeAdContainer: the frame holding a self-rendered native ad. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }
}
