// Stand-in for Fabric: a small replacement written for this project. No crash-reporting service
// is rebuilt; with() accepts the kits and does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
