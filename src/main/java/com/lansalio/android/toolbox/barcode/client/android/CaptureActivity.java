package com.lansalio.android.toolbox.barcode.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
