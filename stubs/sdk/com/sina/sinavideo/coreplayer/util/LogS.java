// Stand-in for the Sina video SDK (com.sina.sinavideo): its log helper, written to android.util.Log.
package com.sina.sinavideo.coreplayer.util;

import android.util.Log;

public class LogS {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
