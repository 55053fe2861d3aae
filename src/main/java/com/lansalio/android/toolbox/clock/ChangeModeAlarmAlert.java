/*
 * Runs when a mode-change alarm fires. It reads the alarm id and a mode index from the launching
 * intent, hands the id to the Alarms helpers and schedules the next alert, then applies the chosen
 * ringer, airplane-mode or Wi-Fi change. The same mode index also picks the title and toast text
 * from R.array.types_of_str. Modes 1 to 8 and any unlisted value finish the activity right after
 * the switch. Mode 0 leaves the alert layout up until the dismiss or snooze button closes it.
 */
package com.lansalio.android.toolbox.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lansalio.android.toolbox.R;

public class ChangeModeAlarmAlert extends Activity {
    /**
     * Falls back to -1 when the intent has no "alarm_id" extra.
     */
    private int mAlarmId;
    private String mLabel;
    private static final int UNKNOWN = 0;
    /**
     * Mode index from the "alarm_types" extra; a missing extra gives 0 (UNKNOWN), which changes
     * nothing.
     */
    private int mTypes = UNKNOWN;
    private WifiManager wifiManager;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.clock_alarm_alert);
        AlarmAlertWakeLock.acquire(this);
        Log.v("AlarmAlert.onCreate()");
        snooze = (Button) this.findViewById(R.id.snooze);
        // Get the alarm from the intent.
        final Intent intent = getIntent();
        mAlarmId = intent.getIntExtra("alarm_id", -1);
        mTypes = intent.getIntExtra("alarm_types", 0);
        Alarms.disableSnoozeAlert(this);
        Alarms.disableAlert(this, mAlarmId);
        Alarms.setNextAlert(this);
        // mTypes must be a valid index into types_of_str, because the lookup runs before the
        // switch; for example, mTypes 7 reads the eighth entry.
        setTitle(" "
                + getResources().getStringArray(R.array.types_of_str)[mTypes]);
        showToast(" "
                + getResources().getStringArray(R.array.types_of_str)[mTypes]);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // mTypes indexes R.array.types_of_str and selects the mode to apply
        switch (mTypes) {
            // Applies no change and, unlike every other case, does not call finish, so the screen
            // stays open.
            case 0:
                break;
            case 1:
                silent(audio);
                finish();
                break;
            case 2:
                vibrate(audio);
                finish();
                break;
            case 3:
                ring(audio);
                finish();
                break;
            case 4:
                ringAndVibrate(audio);
                finish();
                break;
            case 5:
                // Only switched on when currently off, so an already-enabled state is left as is
                // and nothing is broadcast.
                if (isAirplaneModeOn() == false) {
                    openairplanemode();
                }
                finish();
                break;
            case 6:
                if (isAirplaneModeOn()) {
                    closeairplanemode();
                    Toast.makeText(this, "关闭飞行模式", Toast.LENGTH_LONG).show();
                }
                finish();
                break;
            case 7:
                // Wi-Fi is toggled only when its state differs from the target.
                if (wifiManager.isWifiEnabled() == false) {
                    wifiManager.setWifiEnabled(true);
                }
                finish();
                break;
            case 8:
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }
                finish();
                break;
            // Indexes above 8 apply nothing, but the title lookup above has already run.
            default:
                finish();
                break;
        }
        findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Relabelled, and like dismiss it only closes the activity; no snooze is scheduled here.
        snooze.setText("确定");
        snooze.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * The four audio helpers differ only in ringer mode and vibrate flag: this one uses NORMAL
     * with vibration on, ring uses NORMAL with it off, vibrate uses VIBRATE with it on, and silent
     * uses SILENT with it off.
     */
    private void ringAndVibrate(AudioManager audio) {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);

    }

    private void ring(AudioManager audio) {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);

    }

    private void vibrate(AudioManager audio) {
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);

    }

    private void silent(AudioManager audio) {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
    }

    private Button snooze;


    /**
     * A missing setting counts as 0 (off); any non-zero value means on.
     */
    private boolean isAirplaneModeOn() {
        return Settings.System.getInt(getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Writes the system setting, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with state true so
     * receivers of that action learn of the change.
     */
    private void openairplanemode() {
        Settings.System.putInt(getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 1);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true);
        sendBroadcast(intent);

    }

    /**
     * Mirrors openairplanemode with setting 0 and state false.
     */
    private void closeairplanemode() {

        Settings.System.putInt(getContentResolver(),

                Settings.System.AIRPLANE_MODE_ON, 0);
        Intent intent = new Intent(

                Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", false);
        sendBroadcast(intent);

    }

    /**
     * Passes the toast to ToastMaster before showing it.
     */
    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        ToastMaster.setToast(toast);
        toast.show();
    }


}
