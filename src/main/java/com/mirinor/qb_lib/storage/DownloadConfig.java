/*
 * Provides one shared confirmation listener for the com.qq.e ad library. When the library asks
 * before starting an app download, the listener shows a two-button dialog on the given activity
 * and forwards the user's choice to the library's callback.
 */
package com.mirinor.qb_lib.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 优量汇下载前的二次确认
 */
public class DownloadConfig {

    // 为 true 时（不允许直接下载）给广告设置下载确认监听
    public static boolean confirmEnabled = false;

    public static DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            // Each button answers the callback once. Closing the dialog some other way, such as
            // with back, reaches neither onConfirm nor onCancel, because only the button listeners
            // call them.
            new AlertDialog.Builder(activity)
                    .setMessage("是否下载该应用？")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onCancel();
                        }
                    })
                    .show();
        }
    };
}
