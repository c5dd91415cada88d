/*
 * Stand-in for the APICloud engine's per-call module context: the script's call parameters (a
 * JSONObject) and the way back to the script (a Callback supplied by the host side).
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    /** The host's side of a call: receives each answer; last is false while more may follow. */
    public interface Callback {
        void onSuccess(JSONObject ret, boolean last);
    }

    private final JSONObject params;
    private final Callback callback;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params != null ? params : new JSONObject();
        this.callback = callback;
    }

    /** The int parameter, or 0 when absent or not a number. */
    public int optInt(String name) {
        return params.optInt(name);
    }

    /** The string parameter, or "" when absent. */
    public String optString(String name) {
        return params.optString(name);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        return params.optBoolean(name, defaultValue);
    }

    /** Hands ret to the host's callback (nothing when there is none). */
    public void success(JSONObject ret, boolean last) {
        if (callback != null) {
            callback.onSuccess(ret, last);
        }
    }
}
