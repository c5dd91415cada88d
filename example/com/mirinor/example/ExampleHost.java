/*
 * Runs, as one JUnit test under Robolectric, a file of commands named by the "calls" system
 * property against the module and the ad SDK, printing every visible effect. run builds one
 * Activity and one APIModuleDemo, then feeds each command line to call, which either drives views,
 * the game page, video, native or drag helpers, or reflectively invokes a module method. After
 * every command, settle advances the main looper and prints new toasts, dialogs and started
 * activities until output stops. The state shared across commands is lastId, taken from module
 * results, and game, which once started becomes the window that taps search.
 */
package com.mirinor.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.modulequbian.APIModuleDemo;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.QbVideoManager;
import com.mirinor.mob.QbWebViewActivity;
import com.mirinor.mob.R;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.qb_lib.QbManagerHolder;
import com.mirinor.qb_lib.storage.DraggableFrameLayout;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Example host: does the APICloud engine's part (an Activity, a UZWebView on it, the module) and an
 * app's part, and plays the user, for a file of calls given as -Dcalls=FILE (see README and
 * sample.calls). Robolectric stands in for Android; the stand-in ad server answers the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Static so that GameActivity and NativeEvents, which print through the static print, also
     * raise it; settle compares it before and after each round to tell whether anything happened.
     */
    private static int printed;

    /**
     * Built once in run and used as the parent for the module, the game intent, native ad
     * containers and drag views.
     */
    private Activity activity;
    private APIModuleDemo module;
    /**
     * Null until a "game" command runs; the "bridge" command needs it set.
     */
    private GameActivity game;
    /**
     * The id from the latest module result that had one; a command giving "last" as its id, or a
     * container named "last", gets this value, which is "" before any id has arrived.
     */
    private String lastId = "";
    /**
     * How many toasts have already been printed; ShadowToast's count only grows, so only the count
     * above this value is new.
     */
    private int toasts;
    /**
     * The dialog printed last, so that the same dialog is not printed again on every settle round.
     */
    private Dialog dialog;

    static void print(String line) {
        printed++;
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        if (calls.isEmpty()) {
            throw new IllegalArgumentException("give the calls file: -Dcalls=FILE");
        }
        AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new APIModuleDemo(new UZWebView(activity));
        // Reports the latest permission request the activity recorded once the Activity and module
        // have been built.
        print("permissions asked -> " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits off only the first word, so JSON after it keeps its spaces; "initSdk {\"a\":
            // 1}" gives name "initSdk" and rest "{\"a\": 1}".
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            call(parts[0], rest);
            // Settling after each command lets its asynchronous results print before the next line
            // runs.
            settle();
        }
    }

    private void call(String name, String rest) throws Exception {
        switch (name) {
            case "tap":
            case "close":
                // "tap" clicks the view reading "AD" and "close" the one reading "×"; with no
                // argument the front window is searched, otherwise the module container registered
                // under that id.
                click(rest.isEmpty() ? front().getWindow().getDecorView() : container(rest), "tap".equals(name) ? "AD" : "×");
                break;
            case "press":
                Dialog shown = ShadowDialog.getLatestDialog();
                // Prefers a dialog that is still showing, so the buttons of a dialog are found
                // before those of the window behind it; rest is the button text.
                click(shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : front().getWindow().getDecorView(), rest);
                break;
            case "views":
                printViews();
                break;
            case "wait":
                // Advances the looper in steps of at most 100 ms, so "wait 250" idles 100, 100 and
                // then 50 ms.
                for (long left = Long.parseLong(rest); left > 0; left -= 100) {
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                }
                break;
            case "game":
                game(new JSONObject(rest));
                break;
            case "bridge":
                String[] bridge = rest.split("\\s+", 2);
                // Needs an earlier "game" command, because game is null until then.
                Object jriad = shadowOf(game.webView).getJavascriptInterface("jriad");
                // Calls the named one-String method on the page's JavaScript interface, passing
                // "{}" when no argument follows.
                jriad.getClass().getMethod(bridge[0], String.class).invoke(jriad, bridge.length > 1 ? bridge[1] : "{}");
                break;
            case "video":
                video(new JSONObject(rest));
                break;
            case "native":
                nativeAd(new JSONObject(rest));
                break;
            case "drag":
                String[] d = rest.split("\\s+");
                drag(Float.parseFloat(d[0]), Float.parseFloat(d[1]));
                break;
            default:
                final String method = name;
                JSONObject params = new JSONObject(rest.isEmpty() ? "{}" : rest);
                // A literal "last" id is replaced with the id remembered from an earlier result.
                if ("last".equals(params.optString("id"))) {
                    params.put("id", lastId);
                }
                // Any other name maps to the module method "jsmethod_" + name; an unknown name
                // makes getMethod throw and ends the run, and each callback prints "name ->
                // result" and remembers any returned id.
                APIModuleDemo.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module,
                        new UZModuleContext(params, (ret, last) -> {
                            print(method + " -> " + ret);
                            if (ret.has("id")) {
                                lastId = ret.optString("id");
                            }
                        }));
        }
    }

    /** Runs the main looper (and its delayed tasks) until nothing new is printed for a while. */
    private void settle() throws InterruptedException {
        // At most 400 rounds of 50 simulated ms each, ending early once 20 rounds in a row print
        // nothing, which means at least one simulated second of quiet.
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 20; round++) {
            int before = printed;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives work on other threads time to post back to the main looper
            // before the next round.
            Thread.sleep(20);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                print("toast -> " + ShadowToast.getTextOfLatestToast());
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a dialog that is newer than the last printed one and is still showing is
            // printed, with the texts of its visible TextViews.
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                print("dialog ->" + texts(latest.getWindow().getDecorView(), new StringBuilder()));
            }
            openStarted(activity);
            if (game != null) {
                openStarted(game);
            }
            // A print made by this round itself (toast, dialog, activity) also counts as activity
            // and resets the quiet count.
            quiet = printed == before ? quiet + 1 : 0;
        }
    }

    /** Opens each Activity the given one started; the privacy page shows the URL its WebView loaded. */
    private void openStarted(Activity from) {
        Intent intent;
        // Drains every intent started since the last call, so each one is handled once.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && QbWebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
                // The page is built from the intent it was started with, so the URL printed is the
                // one it loaded for that intent.
                Activity page = Robolectric.buildActivity(QbWebViewActivity.class, intent).setup().get();
                WebView web = page.findViewById(R.id.a_webview_webView);
                print("activity -> QbWebViewActivity " + shadowOf(web).getLastLoadedUrl());
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                print("activity -> " + intent);
            }
        }
    }

    private Activity front() {
        // The game page counts as the front window only while it exists and is not finishing.
        return game != null && !game.isFinishing() ? game : activity;
    }

    @SuppressWarnings("unchecked")
    private Map<String, View> containers(String field) throws Exception {
        // Reads a private map of the module by name; renaming the field makes this throw
        // NoSuchFieldException.
        Field f = APIModuleDemo.class.getDeclaredField(field);
        f.setAccessible(true);
        return (Map<String, View>) f.get(module);
    }

    private View container(String id) throws Exception {
        // Throws rather than returning null, so a wrong id stops the run with its name.
        View view = containers("mMyContainers").get("last".equals(id) ? lastId : id);
        if (view == null) {
            throw new IllegalArgumentException("no container " + id);
        }
        return view;
    }

    /** Clicks the last view under root whose text is the given one. */
    private void click(View root, String text) {
        // Prints a note instead of failing when no view has that exact text.
        View found = find(root, text);
        if (found == null) {
            print("no view \"" + text + "\"");
        } else {
            found.performClick();
        }
    }

    private View find(View view, String text) {
        // The view itself is a candidate, but any match found in a later child replaces it, so the
        // last match in depth-first order wins; with two "AD" buttons in a group the second is
        // clicked.
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View inner = find(group.getChildAt(i), text);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    private StringBuilder texts(View view, StringBuilder out) {
        // Only the view's own visibility is checked, not its parents'; empty texts are left out.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private void printViews() throws Exception {
        printViews("", containers("mMyContainers"));
        printViews("overlay ", containers("mMyContainers2"));
    }

    private void printViews(String kind, Map<String, View> views) {
        for (Map.Entry<String, View> entry : views.entrySet()) {
            View view = entry.getValue();
            // Assumes every stored view has margin layout params; any other kind throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            print("view -> " + kind + entry.getKey() + " left=" + params.leftMargin + " top=" + params.topMargin
                    + " w=" + params.width + " h=" + params.height
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden") + (view.getParent() == null ? " detached" : ""));
        }
    }

    private void game(JSONObject args) {
        // GameActivity reads these extras back; optString puts "" for missing keys, so no extra is
        // null.
        Intent intent = new Intent(activity, GameActivity.class)
                .putExtra("codeId", args.optString("codeId"))
                .putExtra("channelId", args.optString("channelId"))
                .putExtra("appUserId", args.optString("appUserId"));
        // setup runs the create, start and resume steps before the URL is read.
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        print("game -> " + shadowOf(game.webView).getLastLoadedUrl());
    }

    private void video(JSONObject args) {
        final String codeId = args.optString("codeId");
        QbVideoManager.replaceFrameLayout4Video(activity, codeId, args.optString("channelNum"), args.optString("channelVersion"),
                page -> {
                    print("video -> content page handed back");
                    QbVideoManager.loadSub(activity, codeId);
                });
    }

    private void nativeAd(JSONObject args) {
        QbManagerHolder.loadNative(args.optString("codeId"), args.optString("channelNum"), args.optString("channelVersion"), 0, activity,
                new QbManager.INativeLoadListener() {
                    @Override
                    public void onLoad(List<NativeUnifiedADData> list, NativeShowRequest request) {
                        // Shows how many ads the SDK returned, which source answered, and how many
                        // native ads QbManager keeps in its shared list.
                        print("native -> loaded " + list.size() + " from sdk " + request.sdkId + ", kept " + QbManager.nvs2.size());
                        NativeAdContainer container = new NativeAdContainer(activity);
                        TextView title = new TextView(activity);
                        title.setText("native ad");
                        container.addView(title);
                        MediaView media = new MediaView(activity);
                        container.addView(media);
                        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
                        // Shows only the first ad of the list, so onLoad needs a non-empty list.
                        QbManagerHolder.showNativeAd(activity, list.get(0), request, container, title, media, true, new NativeEvents());
                    }

                    @Override
                    public void onFail(String msg) {
                        print("native -> fail " + msg);
                    }
                });
    }

    /**
     * Static, so it prints through the static print and needs no host instance.
     */
    private static class NativeEvents implements QbManager.INativeShowListener {
        public void onExposure() {
            print("native -> exposure");
        }

        public void onClicked() {
            print("native -> clicked");
        }

        public void onVideoStart() {
            print("native -> video start");
        }

        public void onVideoPause() {
            print("native -> video pause");
        }

        public void onVideoLoaded(int duration) {
            print("native -> video loaded " + duration);
        }

        public void onVideoCompleted() {
            print("native -> video completed");
        }

        public void onVideoResume() {
            print("native -> video resume");
        }
    }

    /** Puts a DraggableFrameLayout with a button in the window and drags it by (dx, dy) with touch events. */
    private void drag(float dx, float dy) throws InterruptedException {
        // A full-size parent in the content view gives the draggable layout bounds; its size is
        // printed at the end.
        FrameLayout parent = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(parent,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DraggableFrameLayout layout = new DraggableFrameLayout(activity, 20);
        Button child = new Button(activity);
        child.setText("child");
        child.setOnClickListener(v -> print("drag -> child clicked"));
        layout.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A 100 by 60 layout placed 20 from the left and top of the parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 60);
        params.leftMargin = 20;
        params.topMargin = 20;
        parent.addView(layout, params);
        // Lets layout run so that getX and getY give the placed position before touching.
        settle();
        // The touch starts 10 inside the layout's top-left corner.
        float x = layout.getX() + 10;
        float y = layout.getY() + 10;
        long down = SystemClock.uptimeMillis();
        touch(layout, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten even steps to the end point; dx = 50 gives moves at x + 5, x + 10, up to x + 50.
        for (int step = 1; step <= 10; step++) {
            touch(layout, down, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(layout, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
        print("drag -> rests at x=" + layout.getX() + " y=" + layout.getY() + " in " + parent.getWidth() + "x" + parent.getHeight());
        ((ViewGroup) parent.getParent()).removeView(parent);
    }

    private void touch(View view, long down, int action, float x, float y) {
        // Every event shares the down time of the gesture, as MotionEvent expects for one stroke.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Runs work the event posted before the next event is sent.
        shadowOf(getMainLooper()).idle();
    }
}
