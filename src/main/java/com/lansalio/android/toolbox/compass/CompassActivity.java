package com.lansalio.android.toolbox.compass;

import android.app.Activity;

public class CompassActivity extends Activity {
}
