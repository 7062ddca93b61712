// Stand-in for the ad SDK's controller: the ad SDK is not rebuilt. It builds the script that
// would run for a callback and logs each script it is handed.
package com.ironsource.sdk.controller;

import android.util.Log;

public class A {

    static String access$8300(A controller, String name, String json) {
        return "javascript:" + name + "(" + json + ");";
    }

    void b(String script) {
        Log.i("A", script);
    }

}
