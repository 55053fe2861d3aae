/*
 * Thin wrapper over android.util.Log that tags every verbose and error message with "AlarmClock".
 */
package com.lansalio.android.toolbox.clock;

class Log {
    public static final String LOGTAG = "AlarmClock";
    /**
     * v() never checks this flag, so verbose messages are always passed through.
     */
    static final boolean LOGV = false;

    static void v(String logMe) {
        android.util.Log.v(LOGTAG, logMe);
    }

    static void e(String logMe) {
        android.util.Log.e(LOGTAG, logMe);
    }

    static void e(String logMe, Exception ex) {
        android.util.Log.e(LOGTAG, logMe, ex);
    }
}
