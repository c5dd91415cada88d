/* Stand-in for the com.qq.e ad SDK's DownloadConfirmListener: asked before a click may start a download. */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
