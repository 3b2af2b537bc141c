/*
 * Robolectric tests of ImagePackManagerActivity, run once against the local PackServer and once
 * with none started. waitFor lets work on other threads finish by sleeping and draining the main
 * looper until a condition holds. The first test downloads the basic pack, stops the server, then
 * checks that the editor's image picker shows its images. The second expects an alert whose
 * positive button closes the manager.
 */
package com.elvazo.roidrage.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvazo.roidrage.R;
import com.elvazo.roidrage.ResourceLoader;
import com.elvazo.roidrage.RoidRage;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import server.PackServer;

@RunWith(RobolectricTestRunner.class)
public class ImagePackManagerActivityTest {
	/**
	 * Polls at most 100 times at 50 ms, about five seconds, then checks once more so that a
	 * timeout fails the test instead of passing quietly.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			// Robolectric's main looper runs posted tasks only when idled, so results handed back
			// to the UI thread would never arrive without this.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void downloadedPackShowsInPicker() throws Exception {
		HttpServer server = PackServer.start(8765, new File("stubs/packs"));
		try {
			final ImagePackManagerActivity manager = Robolectric.setupActivity(ImagePackManagerActivity.class);
			waitFor(() -> manager.getListAdapter() != null);
			assertEquals(2, manager.getListAdapter().getCount());
			assertEquals("basic", manager.getListAdapter().getItem(0));
			manager.getListView().performItemClick(null, 0, 0);
			waitFor(() -> "Downloaded basic".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop(0);
		}
		// The server is already stopped here, so the picker's images cannot be fetched from it.
		RoidRage editor = Robolectric.setupActivity(RoidRage.class);
		ListView picker = (ListView) editor.findViewById(R.id.imagePicker);
		assertEquals(6, picker.getCount());
		assertTrue(ResourceLoader.getInstance(editor).getImagePaths().get(4).endsWith("basic/circle.png"));
		ImageView cell = (ImageView) picker.getAdapter().getView(4, null, picker);
		assertNotNull(cell.getDrawable());
	}

	@Test
	public void serverErrorShowsProblemAndCloses() throws Exception {
		final ImagePackManagerActivity manager = Robolectric.setupActivity(ImagePackManagerActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.isFinishing());
	}
}
