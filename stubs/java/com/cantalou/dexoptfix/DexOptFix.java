// Stand-in for DexOptFix (com.cantalou:dexoptfix, not served), a work-around for dex optimisation on
// devices below API 21; nothing to fix on the API levels this app runs on here.
package com.cantalou.dexoptfix;

import android.content.Context;

public class DexOptFix {
    private DexOptFix() {
    }

    /**
     * Empty body: it does nothing on any API level.
     */
    public static void fix(Context context) {
    }
}
