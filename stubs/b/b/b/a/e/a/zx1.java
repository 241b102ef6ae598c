// Stand-in for the ads SDK's initialisation entry point, as MainActivity calls it: it starts
// nothing.
package b.b.b.a.e.a;

import android.content.Context;

public class zx1 {
    private static final zx1 instance = new zx1();

    public static zx1 a() {
        return instance;
    }

    public void a(Context context, String applicationCode, Object listener) {
    }
}
