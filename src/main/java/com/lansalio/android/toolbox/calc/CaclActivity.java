package com.lansalio.android.toolbox.calc;

import android.app.Activity;

public class CaclActivity extends Activity {
}
