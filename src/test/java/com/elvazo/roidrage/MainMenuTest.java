/*
 * Checks the start menu under Robolectric: its fonts, logo animation and stored defaults, how the
 * new and resume buttons treat the saved comic file that ComicView writes, the about dialog and
 * its link, and that settings open with fullscreen checked. The started helper reads the next
 * activity the menu asked to start. The click helper presses a button on the latest alert dialog
 * and then runs the main looper's queued work.
 */
package com.elvazo.roidrage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * This is the same name as ComicView.STATE_FILE, in the application's files directory, where
	 * the editor saves its comic.
	 */
	private File mState = RuntimeEnvironment.getApplication().getFileStreamPath("comicview_state.dat");

	private String started(MainMenu menu) {
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// null means nothing was started since the last check, because getNextStartedActivity
		// consumes each intent it returns.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling runs work the click posted, so its effects are visible to the asserts that
		// follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithFontLogoAndDefaults() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
		for (int id : new int[] { R.id.mainTitle, R.id.welcomeText }) {
			ShadowTypeface font = Shadow.extract(((TextView) menu.findViewById(id)).getTypeface());
			assertEquals("fonts/Impact.ttf", font.getFontDescription().getFamilyName());
		}
		assertNotNull(menu.findViewById(R.id.mainLogo).getAnimation());
		// The fallback is false, so a true result shows that true is actually stored before the
		// editor ever runs.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("enableFullscreenMode", false));
		// With no saved file there is nothing to resume.
		assertFalse(menu.findViewById(R.id.resumeComicButton).isEnabled());
	}

	@Test
	public void newComicAsksOnlyWhenOneIsSaved() throws Exception {
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		View button = menu.findViewById(R.id.newComicButton);
		button.performClick();
		// With no saved comic, the editor starts at once without asking.
		assertEquals(RoidRage.class.getName(), started(menu));
		mState.getParentFile().mkdirs();
		mState.createNewFile();
		button.performClick();
		// Cancelling the question keeps the file and starts nothing.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(mState.exists());
		assertNull(started(menu));
		button.performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		// Confirming deletes the saved comic before the editor starts, so the editor opens empty.
		assertFalse(mState.exists());
		assertEquals(RoidRage.class.getName(), started(menu));
	}

	@Test
	public void resumeKeepsTheSavedComic() throws Exception {
		mState.getParentFile().mkdirs();
		mState.createNewFile();
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		// performClick returns true only when a click listener ran.
		assertTrue(menu.findViewById(R.id.resumeComicButton).performClick());
		assertEquals(RoidRage.class.getName(), started(menu));
		assertTrue(mState.exists());
	}

	@Test
	public void aboutShowsVersionAndGoesPro() {
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		menu.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.about, 0);
		String text = ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
		assertEquals("Version: 1.0\n\n" + menu.getString(R.string.about_text), text);
		// The negative button is expected to open a store page through an ACTION_VIEW intent.
		click(AlertDialog.BUTTON_NEGATIVE);
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.elvazo.roidragepremium", market.getDataString());
	}

	@Test
	public void preferencesShowFullscreenChecked() {
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		menu.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.preferences, 0);
		assertEquals(PreferencesActivity.class.getName(), started(menu));
		PreferencesActivity prefs = Robolectric.setupActivity(PreferencesActivity.class);
		assertTrue(((CheckBoxPreference) prefs.findPreference("enableFullscreenMode")).isChecked());
	}
}
