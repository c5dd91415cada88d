/* Stand-in for the com.bytedance ad SDK's TTAdConstant: the vertical orientation and the show scene. */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
