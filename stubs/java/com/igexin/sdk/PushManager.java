// Stand-in for the getui push SDK (com.getui:gtsdk, not served): no push service runs here, so no client
// id is ever issued and getClientid answers null (the app then takes its fallback path).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The body is empty, so nothing starts here, unlike the getui SDK, whose initialize starts its
     * push service.
     */
    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
