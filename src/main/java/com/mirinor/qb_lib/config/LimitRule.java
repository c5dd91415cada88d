/*
 * Applies one request-limit step to a "timestamp_count" state string and returns the new state.
 * The Store is called only on the two paths that return a changed state, and it gets the same
 * timestamp and count that are returned.
 */
package com.mirinor.qb_lib.config;

import com.mirinor.mob.utils.ValueUtils;

import java.util.Date;

/**
 * 请求次数限制规则，与 CsjConfig 各 updateXxxLimit 相同；状态格式: 时间戳_次数
 */
class LimitRule {

    /**
     * Receives the new timestamp and remaining count so the caller can persist them; update calls
     * it at most once.
     */
    interface Store {
        void save(long time, int limit);
    }

    /**
     * isCapped 为 true 时记一次使用（剩余次数减一），否则按服务端的 limit 与 period 更新；返回新的状态
     */
    static String update(String state, int limit, long period, boolean isCapped, Store store) {
        // The state must contain an underscore, or capState[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] capState = state.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int count = ValueUtils.getInt(capState[1], -1);
        if (count < 0 && limit < 0) {
            return state;
        }
        if (isCapped) {
            if (count <= 0) {
                return state;
            }
            store.save(lastTimestamp, count - 1);
            return lastTimestamp + "_" + (count - 1);
        }
        if (count == limit) {
            return state;
        }
        long timestamp = new Date().getTime();
        if (limit >= 0 && period <= 0) {
            //  参数为空时 默认 24小时
            period = 24 * 60 * 60 * 1000;
        }
        // A refill happens only once more than the period has passed since the stored timestamp.
        // For example, state "0_-1" with limit 5 and period 0 gets a period of 86,400,000 ms; now
        // minus that exceeds 0, so (now, 5) is saved and "now_5" is returned.
        if (timestamp - period > lastTimestamp) {
            store.save(timestamp, limit);
            return timestamp + "_" + limit;
        }
        return state;
    }
}
