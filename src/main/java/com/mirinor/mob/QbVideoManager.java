/*
 * Fetches an ad-position config from the backend and, for each entry whose sdkId is 5, builds a
 * KsAdSDK content page, attaches logging and reporting listeners, and hands the page to the caller
 * through IReplaceListener. loadSub then appends one extra sub item to that page, and the sub item
 * hosts a draw-feed ad loaded through QbManager. The static contentPage field links the two calls:
 * replaceFrameLayout4Video assigns it inside the HTTP response callback and loadSub reads it, so
 * loadSub can only be used after that callback has run. Items with materialType 2 are reported
 * through ReportHelper on page enter and on video error, and both events share one request id per
 * built page.
 */
package com.mirinor.mob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.mirinor.mob.utils.TToast;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.QbManagerHolder;
import com.mirinor.qb_lib.network.HttpHelper;
import com.mirinor.qb_lib.network.ReportHelper;
import com.mirinor.qb_lib.network.ResultCallback;
import com.mirinor.qb_lib.storage.CryptoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QbVideoManager {

    /**
     * Receives each content page once it is built and wired, and decides where to show it. It is
     * called from the HTTP response path, and only while the activity is not finishing.
     */
    public interface IReplaceListener {
        void getContentPage(KsContentPage contentPageToShow);
    }

    private static final String TAG_VIDEO = "VideoManager";

    /**
     * Holds the most recently built content page. Each matching config entry overwrites it, so
     * with several sdkId 5 entries it ends up holding the last one, and loadSub acts on that one.
     */
    private static KsContentPage contentPage;

    /**
     * Adds one sub item to the current content page and asks the page to refresh so the item can
     * appear. Each time the page instantiates the item, a new container view is inflated and a
     * draw-feed ad is loaded into it. The listener ignores clicks and failures, so a failed ad
     * leaves the container empty. Requires replaceFrameLayout4Video to have set contentPage first.
     */
    public static void loadSub(final Activity activity, final String codeId) {
        List<KsContentPage.SubShowItem> subShowItems = new ArrayList<>();
        subShowItems.add(new KsContentPage.SubShowItem() {
            //唯一类型，不同数值用于区分item
            @Override
            public int getItemViewType() {
                Log.d(TAG_VIDEO, "loadSub_addSubItem_getItemViewType");
                return 1;
            }

            //item对应View
            @Override
            public View instantiateItem() {
                Log.d(TAG_VIDEO, "loadSub_addSubItem_instantiateItem");
                // The layout is inflated with a null parent, so its root layout params are not
                // applied until the page attaches the view.
                View subView = LayoutInflater.from(activity).inflate(R.layout.view_container, null);
                FrameLayout container = subView.findViewById(R.id.container);
                // The view is returned right after the load call, without waiting on the listener.
                QbManager.loadDrawFeed(codeId, "", "", 0, activity, container, new QbManager.DrawFeedLoadListener() {
                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onFail(String s) {

                    }

                    @Override
                    public void onRenderFail() {

                    }
                });
                return subView;
            }
        });
        // The page accepts added items because replaceFrameLayout4Video calls
        // setAddSubEnable(true) before handing the page out.
        contentPage.addSubItem(subShowItems);
        contentPage.tryToRefresh();
    }

    /**
     * Requests the position config for codeId and builds one content page per entry whose sdkId is
     * 5. Nothing is returned: pages arrive only through replaceListener, and request or server
     * failures show a toast instead.
     */
    public static void replaceFrameLayout4Video(final Activity activity,
                                                final String codeId,
                                                final String channelNum,
                                                final String channelVersion,
                                                final IReplaceListener replaceListener) {
        //获取广告位配置
        HttpHelper.get(activity, new ResultCallback() {
            @Override
            public void onFailure(String msg) {
                TToast.show(msg);
            }

            @Override
            public void onResponse(Map<String, Object> result) {
                // A code of 1 marks success, and data is then an encrypted string that decrypts to
                // the JSON config. Any other code shows the server's msg.
                if (1 == ValueUtils.getInt(result.get("code"))) {
                    String data = CryptoUtils.decrypt(ValueUtils.getString(result.get("data")));
                    Map<String, Object> map = JSON.parseObject(data, Map.class);
                    // If the list is empty, the loop runs zero times and replaceListener is never
                    // called.
                    List<Map<String, Object>> positionSetLists = ValueUtils.getValue(map.get("positionSetList"), new ArrayList<Map<String, Object>>());
                    for (Map<String, Object> positionSetList : positionSetLists) {
                        // The value is final because the page and video listeners below capture
                        // it.
                        final int sdkId = ValueUtils.getInt(positionSetList.get("sdkId"));
                        if (5 == sdkId) {
                            String positionId = ValueUtils.getString(positionSetList.get("positionId"));
                            // positionId arrives as a string and is converted to the long that the
                            // scene builder takes.
                            KsScene scene = new KsScene.Builder(ValueUtils.getLong(positionId)).build();
                            contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
                            contentPage.setAddSubEnable(true);
                            // A single-element array lets the anonymous listeners share one
                            // mutable request id: onPageEnter writes it and onVideoPlayError reads
                            // it. Each matching entry gets its own array.
                            final String[] requestIds = {""};
                            contentPage.setPageListener(new KsContentPage.PageListener() {
                                @Override
                                public void onPageEnter(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onPageEnter");
                                    // Reporting errors are logged here rather than thrown back
                                    // into the SDK callback.
                                    try {
                                        if (contentItem.materialType == 2) {
                                            Log.d(TAG_VIDEO, "showVideoLayout_onPageEnter_MaterialType");
                                            // Each entered item gets a fresh 32-character id: a
                                            // random UUID's 36 characters minus its four hyphens.
                                            requestIds[0] = UUID.randomUUID().toString().replace("-", "");
                                            // sdkId is passed twice, once as an int and once as
                                            // its string form.
                                            ReportHelper.reportAction(activity, codeId, sdkId, "", "", requestIds[0], sdkId + "");
                                        }
                                    } catch (Exception e) {
                                        Log.d(TAG_VIDEO, "showVideoLayout_onPageEnter_Exception=" + e.getMessage());
                                    }
                                }

                                @Override
                                public void onPagePause(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onPagePause");
                                }

                                @Override
                                public void onPageResume(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onPageResume");
                                }

                                @Override
                                public void onPageLeave(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onPageLeave");
                                }
                            });
                            contentPage.setVideoListener(new KsContentPage.VideoListener() {
                                @Override
                                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onVideoPlayStart");

                                }

                                @Override
                                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onVideoPlayPaused");
                                }

                                @Override
                                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onVideoPlayResume");
                                }

                                @Override
                                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onVideoPlayCompleted");
                                }

                                @Override
                                public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onVideoPlayError");
                                    try {
                                        if (contentItem.materialType == 2) {
                                            // Reuses the id from the last page enter so the error
                                            // can be linked to it. If no materialType 2 item has
                                            // been entered yet, a new id is generated.
                                            String requestId = !TextUtils.isEmpty(requestIds[0]) ? requestIds[0] : UUID.randomUUID().toString().replace("-", "");
                                            Log.d(TAG_VIDEO, "showVideoLayout_onVideoPlayError_MaterialType");
                                            // "" + what + extra concatenates rather than adds:
                                            // what 1 and extra -4 give "1-4".
                                            ReportHelper.reportAction(activity, codeId, sdkId, "", "" + what + extra, requestId, sdkId + "");
                                        }
                                    } catch (Exception e) {
                                        Log.d(TAG_VIDEO, "showVideoLayout_onVideoPlayError_Exception=" + e.getMessage());
                                    }
                                }
                            });
                            contentPage.addPageLoadListener(new KsContentPage.OnPageLoadListener() {

                                @Override
                                public void onLoadStart(KsContentPage ksContentPage, int i) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onLoadStart");
                                }

                                @Override
                                public void onLoadFinish(KsContentPage ksContentPage, int i) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onLoadFinish");
                                }

                                @Override
                                public void onLoadError(KsContentPage ksContentPage) {
                                    Log.d(TAG_VIDEO, "showVideoLayout_onLoadError");
                                }
                            });
                            // Delivery is skipped when the activity is finishing, because the
                            // response can arrive after the user has left. Exceptions from the
                            // listener are caught and logged, so the loop still continues to the
                            // remaining entries.
                            if (!activity.isFinishing()) {
                                try {
                                    replaceListener.getContentPage(contentPage);
                                } catch (Exception e) {
                                    Log.d(TAG_VIDEO, "" + e.getMessage());
                                }
                            }
                        }
                    }
                } else {
                    TToast.show(ValueUtils.getString(result.get("msg")));
                }
            }
        }, "/sets/v3/position" + "?positionId=" + codeId + "&os=1&channelNum=" + channelNum + "&channelVersion=" + channelVersion + "&imei=" + QbManagerHolder.getOrCreateOaid(activity));
    }
}
