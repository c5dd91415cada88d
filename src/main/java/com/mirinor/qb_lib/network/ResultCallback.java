/*
 * Receives either a parsed response map, which is null for postReward, or an error message.
 */
package com.mirinor.qb_lib.network;

import java.util.Map;

public interface ResultCallback {
    void onResponse(Map<String, Object> map);
    void onFailure(String error);
}
