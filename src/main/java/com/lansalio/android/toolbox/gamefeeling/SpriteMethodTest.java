package com.lansalio.android.toolbox.gamefeeling;

import android.app.Activity;

public class SpriteMethodTest extends Activity {
}
