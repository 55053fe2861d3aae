package com.lansalio.android.toolbox.notebook;

import android.app.Activity;

public class NoteBookLogin extends Activity {
}
