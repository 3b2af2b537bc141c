package com.elvazo.roidrage;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints what the main menu shows:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		System.out.println(((TextView) menu.findViewById(R.id.mainTitle)).getText());
		System.out.println(((TextView) menu.findViewById(R.id.welcomeText)).getText());
		for (int id : new int[] { R.id.newComicButton, R.id.resumeComicButton, R.id.downloadButton }) {
			Button button = (Button) menu.findViewById(id);
			System.out.println("[" + button.getText() + "] enabled: " + button.isEnabled());
		}
	}
}
