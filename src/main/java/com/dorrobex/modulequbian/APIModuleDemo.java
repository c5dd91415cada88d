/*
 * Exposes an ad library to the hybrid app's script layer: each jsmethod_ call reads its options
 * from the module context, starts a load through QbManager and replies through that same context.
 * Splash, banner, native and draw-feed calls first place a container in the window under a random
 * hex id, return the id at once, and then report load events as JSON with a numeric tag (-1
 * failed, 0 closed, 1 shown, 2 clicked, 3 reward) and a message. Two insertion-ordered maps tie
 * those ids to views, so later calls can move, reveal or remove them. Failure callbacks, and close
 * callbacks for banner and native ads, drop the entries again. Runtime permissions are requested
 * when the module is built, and the maps exist only from API 19.
 */
package com.dorrobex.modulequbian;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.DialogUtils;
import com.mirinor.mob.utils.RequestPermission;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class APIModuleDemo extends UZModule {

    /**
     * Last dialog shown by jsmethod_qb_init2Activity; each call overwrites it.
     */
    private Dialog dialog;

    /**
     * Runtime permissions given to RequestPermission in the constructor, before the request is
     * made with this module's activity.
     */
    private static String[] permissions_contact = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Maps each returned id to the container that holds its ad. Splash, banner, native and
     * draw-feed calls add entries, and moveViewById and removeViewById look them up.
     */
    private LinkedHashMap<String, MyContainer> mMyContainers;
    /**
     * Maps a native ad's id to its second, overlay container. Only jsmethod_qb_native adds
     * entries, so setVisibility and the feed teardown act on native overlays alone.
     */
    private LinkedHashMap<String, MyContainer> mMyContainers2;

    /**
     * Runs when a web view creates the module. On API levels below 19 both maps stay null, and of
     * the methods here only removeViewById checks for that.
     */
    public APIModuleDemo(UZWebView webView) {
        super(webView);
        // Both maps keep the order in which containers were added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mMyContainers = new LinkedHashMap<>();
            mMyContainers2 = new LinkedHashMap<>();
        }
        // The list is registered first, and the request that follows is made with this module's
        // activity.
        RequestPermission.setPermissionsContact(permissions_contact);
        RequestPermission.RequestPermissionIfNecessary(this.activity());

    }

    public void jsmethod_dp2px(final UZModuleContext moduleContext) {
        // optInt gives 0 when dp is absent, so the reply then holds the conversion of 0. The final
        // flag is true, as in every one-shot reply here.
        float dp = moduleContext.optInt("dp");
        int px = DensityUtil.dp2px(context(), dp);
        JSONObject ret = new JSONObject();
        try {
            ret.put("px", px);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    public void jsmethod_px2dp(final UZModuleContext moduleContext) {
        float px = moduleContext.optInt("px");
        // The float from DensityUtil is cast to int, which drops the fraction: 3.7 becomes 3.
        int dp = (int) DensityUtil.px2dp(context(), px);
        JSONObject ret = new JSONObject();
        try {
            ret.put("dp", dp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Briefly reveals every native-ad overlay: each turns visible at once, and a posted runnable
     * hides it after the interval in milliseconds. A missing or zero interval becomes 500, so with
     * two overlays both appear now and both hide about 500 ms later. No reply is sent.
     */
    public void jsmethod_qb_setVisibility(final UZModuleContext moduleContext) {
        int interval = moduleContext.optInt("interval");
        if (interval == 0) {
            interval = 500;
        }
        for (String id : mMyContainers2.keySet()) {
            final MyContainer container = mMyContainers2.get(id);
            // 先显示，间隔后再隐藏
            container.setVisibility(View.VISIBLE);
            // new Handler() binds to the calling thread's looper, so the hide runs on that thread.
            // Each overlay gets its own runnable, which captures that iteration's final local.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    container.setVisibility(View.INVISIBLE);

                }
            }, interval);
        }

    }

    /**
     * 销毁所有原生信息流广告
     */
    public void jsmethod_qb_destroyFeedAll(final UZModuleContext moduleContext) {
        // Destroys the ads, then removes the overlays from the window and clears their map.
        // Entries in mMyContainers stay in place.
        QbManager.destroyFeedAll();
        for (MyContainer overlay : mMyContainers2.values()) {
            removeViewFromCurWindow(overlay);
        }
        // The map is cleared after the loop, not inside it, so the values view is not changed
        // while it is being iterated; a change there would throw ConcurrentModificationException.
        mMyContainers2.clear();
    }

    /**
     * 销毁所有激励视频
     */
    public void jsmethod_qb_destroyRewardVideoAll(final UZModuleContext moduleContext) {
        // Reward videos have no container in either map, so only the library call is needed and no
        // reply is sent.
        QbManager.destroyRewardVideoAll();
    }

    /**
     * 销毁所有插屏广告
     */
    public void jsmethod_qb_destroyInteractionAll(final UZModuleContext moduleContext) {
        // Interstitials also have no container here, so only the library side is torn down.
        QbManager.destroyInteractionAll();
    }

    /**
     * 销毁所有Banner
     */
    public void jsmethod_qb_destroyBannerAll(final UZModuleContext moduleContext) {
        // Banner containers stay in mMyContainers and in the window; only the library-side banners
        // are destroyed.
        QbManager.destroyBannerAll();
    }

    /**
     * 销毁所有广告
     */
    public void jsmethod_qb_destroyAll(final UZModuleContext moduleContext) {
        // Does the same feed teardown as destroyFeedAll, then destroys the other ad kinds.
        // Containers from splash, banner, native and draw-feed calls remain in mMyContainers and
        // in the window.
        QbManager.destroyFeedAll();
        for (MyContainer overlay : mMyContainers2.values()) {
            removeViewFromCurWindow(overlay);
        }
        mMyContainers2.clear();

        QbManager.destroyRewardVideoAll();
        QbManager.destroyInteractionAll();
        QbManager.destroyBannerAll();
        QbManager.destroyNativeAll();

    }


    /**
     * Removes containers by id, or the newest one when no id is given. It does nothing below API
     * 19 or when no container is tracked, and it sends no reply.
     */
    public void jsmethod_qb_removeViewById(final UZModuleContext moduleContext) {
        String id = moduleContext.optString("id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mMyContainers == null || mMyContainers.size() <= 0) {
                return;
            }
            // With no id, the most recently added entry of mMyContainers is removed. The overlay map
            // is not touched in this branch.
            if (TextUtils.isEmpty(id)) {
                //remove the latest view.
                String latest = (String) mMyContainers.keySet().toArray()[mMyContainers.size() - 1];
                // latest is the last slot of the insertion-ordered key array, so it is the newest
                // id: with ids a, b and c added in that order, c is taken.
                removeViewFromCurWindow(mMyContainers.get(latest));
                mMyContainers.remove(latest);
            } else {
                // An unknown id makes both gets return null, and that null is what reaches
                // removeViewFromCurWindow. For non-native ads, container2 is null in the same way.
                MyContainer container = mMyContainers.get(id);
                MyContainer container2 = mMyContainers2.get(id);
                removeViewFromCurWindow(container);
                removeViewFromCurWindow(container2);
                // The id leaves both maps after the views are removed, so a later call with the
                // same id finds nothing.
                mMyContainers.remove(id);
                mMyContainers2.remove(id);
            }
        }
    }


    /**
     * Moves the container, and for native ads its overlay, to x and y given in dp; each value is
     * converted through DensityUtil before use. A missing x or y reads as 0 and puts that edge at
     * the origin. An unknown id changes nothing, and no reply is sent.
     */
    public void jsmethod_qb_moveViewById(final UZModuleContext moduleContext) {
        String id = moduleContext.optString("id");
        MyContainer container = mMyContainers.get(id);
        MyContainer container2 = mMyContainers2.get(id);
        if (container != null) {
            int x = moduleContext.optInt("x");
            int y = moduleContext.optInt("y");
            int px2 = DensityUtil.dp2px(context(), x);
            int py2 = DensityUtil.dp2px(context(), y);
            // The type of the params depends on the parent the view was inserted into.
            // Margin-based params get left and top margins, AbsoluteLayout params get x and y, and
            // any other type leaves the view where it is.
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) layoutParams;
                params.leftMargin = px2;
                params.topMargin = py2;
                // The same params object is set again so the view is laid out anew; changing its
                // fields alone does not request a layout.
                container.setLayoutParams(params);

            } else if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
                AbsoluteLayout.LayoutParams params =
                        (AbsoluteLayout.LayoutParams) layoutParams;

                params.x = px2;
                params.y = py2;
                container.setLayoutParams(params);
            }
        }

        // The overlay gets the same conversion and placement, so it stays over its ad.
        if (container2 != null) {
            int x = moduleContext.optInt("x");
            int y = moduleContext.optInt("y");
            int px2 = DensityUtil.dp2px(context(), x);
            int py2 = DensityUtil.dp2px(context(), y);


            ViewGroup.LayoutParams layoutParams2 = container2.getLayoutParams();
            if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) layoutParams2;
                params.leftMargin = px2;
                params.topMargin = py2;
                container2.setLayoutParams(params);

            } else if (layoutParams2 instanceof AbsoluteLayout.LayoutParams) {
                AbsoluteLayout.LayoutParams params =
                        (AbsoluteLayout.LayoutParams) layoutParams2;

                params.x = px2;
                params.y = py2;
                container2.setLayoutParams(params);
            }
        }

    }


    public void jsmethod_qb_setDirectDownload(final UZModuleContext moduleContext) {
        // A missing flag reads as true, so direct download is on unless the script passes false.
        boolean isDirectDownload = moduleContext.optBoolean("isDirectDownload", true);
        QbManager.setDirectDownload(isDirectDownload);
    }


    public void jsmethod_qb_init(final UZModuleContext moduleContext) {
        String appId = moduleContext.optString("appId");
        // Initializes the library with this module's activity at once, unlike init2Activity, which
        // waits for a tap.
        QbManager.init(activity(), appId);
    }


    /**
     * 初始化
     */

    public void jsmethod_qb_init2Activity(final UZModuleContext moduleContext) {
        String appId = moduleContext.optString("appId");
        String name = moduleContext.optString("name");

        // Init runs only after the user taps the dialog's button. The field keeps only the most
        // recent dialog; the listener dismisses the dialog whose button was tapped.
        final Dialog[] shown = new Dialog[1];
        // The one-element array lets the listener reach the dialog that show returns, because the
        // listener is built before that return value exists. appId is captured as an effectively
        // final local.
        dialog = shown[0] = DialogUtils.show(activity(), name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before init, so it is gone when the library starts.
                shown[0].dismiss();
                QbManager.init(activity(), appId);
            }
        });

    }

    /**
     * 开屏
     */
    public void jsmethod_qb_splash(final UZModuleContext moduleContext) {
        // Places a splash container, returns its id, and then sends load events on the same
        // callback. h takes either a pixel number or a percentage of screen height such as "50%";
        // a w or h of 0 fills the parent.
        final String codeId = moduleContext.optString("codeId");
        String channelNum = moduleContext.optString("channelNum");
        String channelVersion = moduleContext.optString("channelVersion");
        String frameName = moduleContext.optString("frameName");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        int w = moduleContext.optInt("w");
        String string_h = moduleContext.optString("h");
        int h;
        // For the percent form the last character is dropped and the rest parsed: "50%" on a
        // display 1920 pixels high gives 50 * 1920 / 100 = 960. Integer division floors, so "33%"
        // of 1000 gives 330. A prefix that is not an integer, such as "50.5%", makes
        // Integer.parseInt throw NumberFormatException.
        if (string_h.contains("%")) {
            int index_percent = string_h.length() - 1;
            String substring = string_h.substring(0, index_percent);
            int parseInt = Integer.parseInt(substring);
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager mWindowManager = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            h = parseInt * outMetrics.heightPixels / 100;
        } else {
            h = moduleContext.optInt("h");
        }
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        // A random UUID with its four hyphens removed gives a 32-character hex id, which is used
        // as the map key and returned to the script.
        final String id = UUID.randomUUID().toString().replace("-", "");

        final MyContainer mSplashContainer = new MyContainer(context());
        //Keep this view reference is convenient to control the position of

        mMyContainers.put(id, mSplashContainer);
        // A value of 0 means unset and becomes MATCH_PARENT (-1). Any other value is used as
        // pixels, as are the x and y margins below.
        w = w == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : w;
        h = h == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : h;
        RelativeLayout.LayoutParams ad_params =
                new RelativeLayout.LayoutParams(w, h);
        ad_params.leftMargin = x;
        ad_params.topMargin = y;
        // The container is in the window before loadSplash receives it. frameName and fixed are
        // passed on to the insertion helper.
        insertViewToCurWindow(mSplashContainer, ad_params, frameName,
                fixed, true);
        JSONObject ret = new JSONObject();
        try {
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The false flag keeps the callback open, so the listener events below reach the same
        // script callback after this id reply.
        moduleContext.success(ret, false);


        QbManager.loadSplash(codeId, channelNum, channelVersion, activity(), mSplashContainer, new QbManager.SplashLoadListener() {
            @Override
            public void onFail(String msg) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
                // On failure the container leaves the window and the map, so its id no longer
                // resolves.
                removeViewFromCurWindow(mSplashContainer);
                mMyContainers.remove(id);
            }

            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissal ends the callback but leaves the container in the window and in
                // mMyContainers until removeViewById is called with its id.
                moduleContext.success(ret, true);
            }

            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
        });
    }


    /**
     * 插屏
     */

    public void jsmethod_qb_interaction(final UZModuleContext moduleContext) {
        // Interstitial ads get no container and no id, so the first reply comes from a listener
        // event. Failure and dismissal both end the callback.
        String codeId = moduleContext.optString("codeId");
        String channelNum = moduleContext.optString("channelNum");
        String channelVersion = moduleContext.optString("channelVersion");
        // Fixed accepted width passed to the library for the express view; this call reads no w
        // option.
        int expressViewAcceptedWidth = 600;

        QbManager.loadInteraction(codeId, channelNum, channelVersion, expressViewAcceptedWidth, activity(), new QbManager.InteractionLoadListener() {
            @Override
            public void onFail(String msg) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            // The video-ready and video-complete events send nothing to the script.
            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoComplete() {

            }
        });
    }

    /**
     * Banner广告
     */
    public void jsmethod_qb_banner(final UZModuleContext moduleContext) {
        // Banner ads: w defaults to 450 and the height wraps the content, so only the width goes
        // to the library. x and y are used as raw pixel margins.
        final String codeId = moduleContext.optString("codeId");
        String channelNum = moduleContext.optString("channelNum");
        String channelVersion = moduleContext.optString("channelVersion");
        String frameName = moduleContext.optString("frameName");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        int w = moduleContext.optInt("w");
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");

        if (w == 0) {
            w = 450;
        }

        final String id = UUID.randomUUID().toString().replace("-", "");
        final MyContainer mBannerContainer = new MyContainer(context());

        //Keep this view reference is convenient to control the position of
        mMyContainers.put(id, mBannerContainer);
        // WRAP_CONTENT lets the container take the height of whatever the library puts inside it.
        int h = RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams ad_params =
                new RelativeLayout.LayoutParams(w, h);
        ad_params.leftMargin = x;
        ad_params.topMargin = y;
        insertViewToCurWindow(mBannerContainer, ad_params, frameName,
                fixed, true);
        JSONObject ret = new JSONObject();
        try {
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);


        // The w that sized the container is also passed to loadBanner, so the layout width and the
        // requested width match.
        QbManager.loadBanner(codeId, channelNum, channelVersion, w, activity(), mBannerContainer, new QbManager.BannerLoadListener() {
            @Override
            public void onFail(String msg) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                // Failure and dismissal both take the banner out of the window and the map, so a
                // later removeViewById with this id finds nothing.
                removeViewFromCurWindow(mBannerContainer);
                mMyContainers.remove(id);
            }

            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                removeViewFromCurWindow(mBannerContainer);
                mMyContainers.remove(id);
            }

            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
        });
    }


    /**
     * 原生信息流广告
     */

    public void jsmethod_qb_native(final UZModuleContext moduleContext) {
        // Native feed ads: one container receives the ad, and a second container of the same size
        // and position is added as a hidden overlay under the same id in mMyContainers2. w
        // defaults to 450, and an h of 0 fills the parent in the layout.
        final String codeId = moduleContext.optString("codeId");
        String channelNum = moduleContext.optString("channelNum");
        String channelVersion = moduleContext.optString("channelVersion");
        String frameName = moduleContext.optString("frameName");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");

        if (w == 0) {
            w = 450;
        }
        final String id = UUID.randomUUID().toString().replace("-", "");
        //Instantiate a view to carry the ad controls
        final MyContainer mNativeContainer = new MyContainer(context());
        // The overlay holds no ad; it is there for setVisibility, moveViewById and the teardown
        // calls to act on.
        final MyContainer mNativeContainer2 = new MyContainer(context());

        //Keep this view reference is convenient to control the position of
        mMyContainers.put(id, mNativeContainer);
        RelativeLayout.LayoutParams ad_params =
                new RelativeLayout.LayoutParams(w, h == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : h);
        ad_params.leftMargin = x;
        ad_params.topMargin = y;
        insertViewToCurWindow(mNativeContainer, ad_params, frameName,
                fixed, true);
        // An empty click listener still makes the view clickable, so while the overlay is visible
        // it consumes the taps that land on it.
        mNativeContainer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mMyContainers2.put(id, mNativeContainer2);
        RelativeLayout.LayoutParams ad_params2 =
                new RelativeLayout.LayoutParams(w, h == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : h);
        ad_params2.leftMargin = x;
        ad_params2.topMargin = y;
        insertViewToCurWindow(mNativeContainer2, ad_params2, frameName,
                fixed, true);
        // The overlay is hidden only after it has been inserted. INVISIBLE keeps its layout space
        // and position, and touch events are not dispatched to invisible children.
        mNativeContainer2.setVisibility(View.INVISIBLE);
        JSONObject ret = new JSONObject();
        try {
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);

        // h is passed to loadFeed as read, so 0 reaches the library even though the layout used
        // MATCH_PARENT.
        QbManager.loadFeed(codeId, channelNum, channelVersion, w, h, activity(), mNativeContainer, new QbManager.FeedLoadListener() {
            @Override
            public void onFail(String msg) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                // Failure and dismissal both remove the ad container and its overlay, and drop the
                // id from both maps.
                removeViewFromCurWindow(mNativeContainer);
                removeViewFromCurWindow(mNativeContainer2);
                mMyContainers.remove(id);
                mMyContainers2.remove(id);
            }

            @Override
            public void onDismiss() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                removeViewFromCurWindow(mNativeContainer);
                removeViewFromCurWindow(mNativeContainer2);
                mMyContainers.remove(id);
                mMyContainers2.remove(id);
            }

            @Override
            public void onExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoComplete() {

            }
        });
    }


    /**
     * 激励视频（缓存完成后播放）
     */
    public void jsmethod_qb_rewardvideo(final UZModuleContext moduleContext) {
        // Loads a vertical reward video with no container. Playback starts when the library
        // reports the video cached. The exposure event passes orderNo to the script with tag 1,
        // and a granted reward is reported as tag 3.
        String codeId = moduleContext.optString("codeId");
        String channelNum = moduleContext.optString("channelNum");
        String channelVersion = moduleContext.optString("channelVersion");
        String userID = moduleContext.optString("userId");
        String callExtraData = moduleContext.optString("callExtraData");
        final QbManager.Orientation orientation = QbManager.Orientation.VIDEO_VERTICAL;
        QbManager.loadRewardVideo(codeId, channelNum, channelVersion, userID, callExtraData, orientation, activity(), new QbManager.RewardVideoLoadListener() {
            @Override
            public void onFail(String msg) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onExposure(String orderNo) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                    ret.put("orderNo", orderNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClick() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onRewardVerify() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 3);
                    ret.put("msg", "激励视频发送奖励");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "被关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onRewardVideoCached(QbData data) {
                // Playback starts only from here, with the data object the library delivered.
                QbManager.playRewardVideo(activity(), data);
            }
        });

    }


    /**
     * 激励视频（加载后直接播放）
     */
    public void jsmethod_qb_rewardvideo_playNow(final UZModuleContext moduleContext) {
        // Sends the same events as jsmethod_qb_rewardvideo, but the whole load-and-play step is
        // left to loadPlayRewardVideo, so the cached callback below stays empty.
        String codeId = moduleContext.optString("codeId");
        String channelNum = moduleContext.optString("channelNum");
        String channelVersion = moduleContext.optString("channelVersion");
        String userID = moduleContext.optString("userId");
        String callExtraData = moduleContext.optString("callExtraData");
        final QbManager.Orientation orientation = QbManager.Orientation.VIDEO_VERTICAL;

        QbManager.loadPlayRewardVideo(codeId, channelNum, channelVersion, userID, callExtraData, orientation, activity(), new QbManager.RewardVideoLoadListener() {
            @Override
            public void onFail(String msg) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onExposure(String orderNo) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                    ret.put("orderNo", orderNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClick() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onRewardVerify() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 3);
                    ret.put("msg", "激励视频发送奖励");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 0);
                    ret.put("msg", "关闭");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
            }

            @Override
            public void onRewardVideoCached(QbData data) {

            }
        });

    }


    /**
     * 模版drawfeed
     */
    public void jsmethod_qb_expressdrawfeed(final UZModuleContext moduleContext) {
        // Draw-feed ads: a w or h of 0 fills the parent. Only h, as read, goes to loadDrawFeed; w
        // sizes the container alone.
        String codeId = moduleContext.optString("codeId");
        String channelNum = moduleContext.optString("channelNum");
        String channelVersion = moduleContext.optString("channelVersion");
        String frameName = moduleContext.optString("frameName");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        final String id = UUID.randomUUID().toString().replace("-", "");
        final MyContainer mDrawfeedContainer = new MyContainer(context());

        //Keep this view reference is convenient to control the position of
        mMyContainers.put(id, mDrawfeedContainer);
        w = w == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : w;
        RelativeLayout.LayoutParams ad_params =
                new RelativeLayout.LayoutParams(w, h != 0 ? h : RelativeLayout.LayoutParams.MATCH_PARENT);
        ad_params.leftMargin = x;
        ad_params.topMargin = y;
        insertViewToCurWindow(mDrawfeedContainer, ad_params, frameName,
                fixed, true);
        JSONObject ret = new JSONObject();
        try {
            ret.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, false);

        // Render success is reported as tag 1. A render failure sends nothing, so the callback
        // stays open and the container stays in place.
        QbManager.loadDrawFeed(codeId, channelNum, channelVersion, h, activity(), mDrawfeedContainer, new QbManager.DrawFeedLoadListener() {
            @Override
            public void onFail(String msg) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", -1);
                    ret.put("msg", "请求错误=" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, true);
                // A load failure takes the container out of the window and the map, just as splash
                // and banner failures do.
                removeViewFromCurWindow(mDrawfeedContainer);
                mMyContainers.remove(id);
            }

            @Override
            public void onRenderSuccess() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 1);
                    ret.put("msg", "请求成功并展现");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("tag", 2);
                    ret.put("msg", "被点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }
        });
    }


    /**
     * 内部类
     */
    class MyContainer extends FrameLayout {
        /**
         * Plain FrameLayout that holds each ad or overlay placed in the window. As an inner class,
         * each instance also holds a reference to this module.
         */
        public MyContainer(Context context) {
            super(context);
        }
    }
}
