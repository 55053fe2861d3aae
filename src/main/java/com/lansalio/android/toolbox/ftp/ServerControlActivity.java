package com.lansalio.android.toolbox.ftp;

import android.app.Activity;

public class ServerControlActivity extends Activity {
}
