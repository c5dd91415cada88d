/* Stand-in for the com.qq.e ad SDK's DownloadConfirmCallBack: the answer to a download confirm. */
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
