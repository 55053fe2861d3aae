package com.lansalio.android.toolbox.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.lansalio.android.toolbox.Host;
import com.lansalio.android.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LightTest {

	@Before
	public void setUp() throws Exception {
		Host.device();
	}

	private static int color(android.app.Activity activity) {
		return ((ColorDrawable) activity.findViewById(R.id.layout_my_light).getBackground()).getColor();
	}

	/** The times (ms from now) at which the screen's colour changes within the given span. */
	private static java.util.List<Long> changes(android.app.Activity activity, long span) throws Exception {
		long start = System.currentTimeMillis();
		// What a timer sent before it was cancelled is handled first and not counted.
		shadowOf(Looper.getMainLooper()).idle();
		int last = color(activity);
		java.util.List<Long> changes = new java.util.ArrayList<Long>();
		while (System.currentTimeMillis() - start < span) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (color(activity) != last) {
				last = color(activity);
				changes.add(System.currentTimeMillis() - start);
			}
		}
		return changes;
	}

	private static void choose(MainSosLightActivity sos, int menuItem, int listItem) {
		MenuItem item = new RoboMenuItem(menuItem);
		sos.onOptionsItemSelected(item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(listItem);
	}

	@Test
	public void sosAlternatesColourAndBlackAfterComingBackAndItsMenuSetsColourBrightnessAndInterval() throws Exception {
		ActivityController<MainSosLightActivity> controller = Robolectric.buildActivity(MainSosLightActivity.class).setup();
		MainSosLightActivity sos = controller.get();
		int white = sos.getResources().getColor(R.color.white);
		int black = sos.getResources().getColor(R.color.black);
		assertEquals("剩余电量90%", ((TextView) sos.findViewById(R.id.tv_my_light)).getText().toString());
		assertEquals(white, color(sos));
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(white, color(sos));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(black, color(sos));
		// Left and shown again, it goes on flashing: at 1 s a tick, colour then black in 2.6 s.
		controller.pause().stop().restart().start().resume();
		java.util.List<Long> resumed = changes(sos, 2600);
		assertEquals(resumed.toString(), 2, resumed.size());

		sos.onTouchEvent(null);
		assertEquals(3, shadowOf(sos).getOptionsMenu().size());
		choose(sos, 0, 1);
		assertEquals(sos.getResources().getColor(R.color.red), color(sos));
		choose(sos, 1, 2);
		assertEquals(0.5f, sos.getWindow().getAttributes().screenBrightness, 0.001);
		choose(sos, 2, 1);
		// Two seconds a flash now: in 4.6 s the screen changes once or twice (a tick that shows the
		// colour already shown changes nothing), never in the first 1.5 s; at 1 s it would change 3 times.
		java.util.List<Long> changes = changes(sos, 4600);
		assertTrue(changes.toString(), changes.size() >= 1 && changes.size() <= 2 && changes.get(0) > 1500);
		// Leaving it again throws nothing.
		controller.pause().stop().destroy();
	}

	@Test
	public void flashlightIsSteadyWhiteAtFullBrightnessAndKeepsTheScreenOn() {
		MainLightActivity light = Robolectric.buildActivity(MainLightActivity.class).setup().get();
		assertEquals(light.getResources().getColor(R.color.white), color(light));
		WindowManager.LayoutParams attributes = light.getWindow().getAttributes();
		assertEquals(1f, attributes.screenBrightness, 0.001);
		assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("剩余电量90%", ((TextView) light.findViewById(R.id.tv_my_light)).getText().toString());
		Host.battery(30, 100, 3800, 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("剩余电量30%", ((TextView) light.findViewById(R.id.tv_my_light)).getText().toString());
	}
}
