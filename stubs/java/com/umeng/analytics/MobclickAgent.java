/*
 * Stand-in for Umeng's MobclickAgent (com.umeng.analytics), the event reporter. There is no
 * analytics service here: events are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
