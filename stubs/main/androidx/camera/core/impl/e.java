// Stand-in for androidx.camera.core.impl.e, an R8 outline class of the original build (not the camera-core class
// of that name in any served version): small string and log helpers that R8 moved out of the app's code.
package androidx.camera.core.impl;

import android.util.Log;

public final class e {
    private e() {
    }

    /** Logs prefix followed by the number under tag. */
    public static void x(int number, String prefix, String tag) {
        Log.d(tag, prefix + number);
    }

    public static void A(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
    }

    public static void B(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static String n(String a, String b, String c) {
        return a + b + c;
    }
}
