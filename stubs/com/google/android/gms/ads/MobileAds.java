// Stand-in for the ads SDK's start-up call, as MainActivity calls it: it starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Only this one-argument form exists; the SDK also takes an initialization-complete listener.
     */
    public static void initialize(Context context) {
    }
}
