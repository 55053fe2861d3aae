package com.lansalio.android.toolbox.check;

import android.app.Activity;

public class CheckPhoneNumberActivity extends Activity {
}
