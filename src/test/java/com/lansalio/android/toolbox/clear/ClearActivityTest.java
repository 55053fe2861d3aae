/*
 * Checks the cache-cleaning list, which a worker thread fills and hands to the ListView as a new
 * adapter. The DevicePackages shadow is installed for every test, and DevicePackages.sizes() is
 * called before each load that is expected to find apps with cache. awaitList detects a finished
 * load by adapter identity, so each caller passes the adapter it saw before its action.
 */
package com.lansalio.android.toolbox.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalio.android.toolbox.DevicePackages;
import com.lansalio.android.toolbox.Host;
import com.lansalio.android.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePackages.class)
public class ClearActivityTest {

	private ClearActivity clear;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Host.device();
		DevicePackages.sizes();
		clear = Robolectric.buildActivity(ClearActivity.class).setup().get();
		list = clear.getListView();
		awaitList(null);
	}

	/** Runs the main looper until the worker thread has handed on a new list. */
	private void awaitList(ListAdapter old) throws InterruptedException {
		// The wait stops as soon as the adapter differs from old, after at most 200 rounds of 20
		// ms. Passing null in setUp lets any adapter end the wait.
		for (int i = 0; i < 200 && list.getAdapter() == old; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Measuring and laying the list out at 480 by 2000 pixels makes it create the row views
		// that getChildAt reads.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
	}

	@Test
	public void listsAppsWithCacheAndOpensTheCheckedOnesDetails() {
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter.getCount() > 0);
		View row = list.getChildAt(0);
		ClearBasicProgramUtil item = (ClearBasicProgramUtil) adapter.getItem(0);
		assertTrue(item.getCachevalue() > 0);
		// The row's cache size is expected to match a fresh query for the same package.
		assertEquals(item.getCachevalue(), new PackageCacheInfoUtil(clear).getcachelong(item.getpackageName()));
		String sizes = ((TextView) row.findViewById(R.id.cpuMemString)).getText().toString();
		// Each row shows the data size and then the cache size, each after a tab, both formatted
		// by ClearBasicProgramUtil.formatFileSize.
		assertEquals("\t数据: " + ClearBasicProgramUtil.formatFileSize(item.getDatavalue()) + "\t缓存: "
				+ ClearBasicProgramUtil.formatFileSize(item.getCachevalue()), sizes);

		list.performItemClick(row, 0, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.process_checkbox)).isChecked());
		// Only row 0 is checked, so exactly one details intent is expected and the next one is
		// null.
		clear.findViewById(R.id.clear_choose).performClick();
		Intent details = shadowOf(clear).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:" + item.getpackageName(), details.getDataString());
		assertNull(shadowOf(clear).getNextStartedActivity());

		list.performItemClick(row, 0, 0);
		assertFalse(((CheckBox) row.findViewById(R.id.process_checkbox)).isChecked());
	}

	@Test
	public void clearAllFreesTheCachesAndReloads() throws Exception {
		ListAdapter before = list.getAdapter();
		int shown = before.getCount();
		clear.findViewById(R.id.clear_all).performClick();
		// The rows shown stay as they are while the worker thread clears and reloads.
		Thread.sleep(1000);
		// The old adapter still reports its original count, so the rows do not empty before the
		// new adapter arrives.
		assertEquals(shown, before.getCount());
		awaitList(before);
		assertTrue(DevicePackages.freed > 0);
		// After clearing, the reloaded list is expected to be empty, and the toast reports the
		// freed total from the shadow.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("本次清理了缓存" + DevicePackages.freed, ShadowToast.getTextOfLatestToast());

		// Sizes are set again so the refresh finds apps with cache to list.
		DevicePackages.sizes();
		before = list.getAdapter();
		clear.findViewById(R.id.clear_refreshbt).performClick();
		awaitList(before);
		assertTrue(list.getAdapter().getCount() > 0);
	}
}
