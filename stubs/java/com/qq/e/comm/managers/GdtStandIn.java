/*
 * Stand-in for the com.qq.e ad SDK: the stand-in's own shared plumbing, no part of the SDK's API.
 * The check every load makes, the network's placeholder colour, and a click that first asks the
 * DownloadConfirmListener when one is set.
 */
package com.qq.e.comm.managers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import adstub.Placeholder;

public final class GdtStandIn {

    public static final int COLOR = 0xFF2E9E4F;
    public static final String TAG = "GdtStandIn";

    /** There is no download here: the confirm dialog's answer is only logged. */
    private static final DownloadConfirmCallBack CONFIRM_CALLBACK = new DownloadConfirmCallBack() {
        @Override
        public void onConfirm() {
            Log.d(TAG, "download confirmed");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "download cancelled");
        }
    };

    private GdtStandIn() {
    }

    /** Why a load of posId is refused (4001 no app id, 4003 bad code id), or null when it may go on. */
    public static AdError refusal(String posId) {
        String appId = GDTADManager.appId;
        String message = Placeholder.refusal(appId, posId);
        if (message == null) {
            return null;
        }
        return new AdError(appId == null || appId.isEmpty() ? 4001 : 4003, message);
    }

    /**
     * A click on an ad: with a confirm listener set, first onDownloadConfirm(activity, 0, "", callback),
     * then the click callback. The activity is the one behind context (null when there is none).
     */
    public static void click(DownloadConfirmListener confirm, Context context, Runnable click) {
        if (confirm != null) {
            confirm.onDownloadConfirm(activityOf(context), 0, "", CONFIRM_CALLBACK);
        }
        click.run();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
