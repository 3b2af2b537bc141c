/*
 * Start-screen activity that lets the user resume the saved comic or begin a new one. Whether
 * resuming is possible depends only on the existence of ComicView's state file, which is checked
 * on create and on every resume to enable or disable the resume button. Starting a new comic asks
 * for confirmation when that file exists, and proceeding deletes it before the editor is launched.
 * Dialogs go through showDialog and onCreateDialog using two ids. The fullscreen preference is
 * given a default on each create.
 */
package com.elvazo.roidrage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvazo.roidrage.downloadmanager.ImagePackManagerActivity;
import com.zemariamm.appirater.AppiraterBase;

import java.io.File;

/**
 * Main menu, to allow users to choose between resuming work on their current comic,
 * or creating a new one.
 */
public class MainMenu extends AppiraterBase {
	private Context mContext;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_YOU_SURE = 0;
	private static final int DIALOG_ABOUT = 1;
	private Button newComicButton;
	private Button resumeComicButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The application context is used for file, resource and package lookups.
		mContext = getApplicationContext();
		setContentView(R.layout.main_menu);

		// Seeds the preference default before any other screen reads it.
		setupPreferences();

		TextView mainTitle = (TextView) findViewById(R.id.mainTitle);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Impact.ttf");
		mainTitle.setTypeface(tf);

		TextView welcomeText = (TextView) findViewById(R.id.welcomeText);
		welcomeText.setTypeface(tf);

		newComicButton = (Button) findViewById(R.id.newComicButton);
		// Must be assigned before checkResumable runs, because that method enables or disables
		// this button.
		resumeComicButton = (Button) findViewById(R.id.resumeComicButton);

		ImageView mainLogo = (ImageView) findViewById(R.id.mainLogo);
		Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottom_main_logo);
		mainLogo.startAnimation(slideUp);

		checkResumable();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again because the editor may have saved or the file may have been deleted while
		// this screen was hidden.
		checkResumable();
	}

	/**
	 * New comic button event handler.
	 */
	public void newComic(View view) {
		// check if resumable file exists
		if (checkResumable()) {
			// Confirm first when a saved comic would be lost; the dialog's OK calls
			// startComicEditor(false).
			showDialog(DIALOG_YOU_SURE);
		} else {
			startComicEditor(false);
		}
	}

	/**
	 * Called when "About" menu item selected.
	 */
	public void showAboutDialog(View v) {
		showDialog(DIALOG_ABOUT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.about:
			// The view argument is unused, so null is passed.
			showAboutDialog(null);
			break;

		case R.id.preferences:
			Intent preferencesActivity = new Intent(getBaseContext(),
					PreferencesActivity.class);
			startActivity(preferencesActivity);
			break;
		default:
			break;
		}	

		// Reports every item as handled, including unknown ids.
		return true;
	}

	/**
	 * Resume comic button event handler.
	 */
	public void resumeComic(View v) {
		startComicEditor(true);
	}

	/**
	 * Enables the resume button and returns true exactly when the state file exists.
	 */
	private boolean checkResumable() {
		// Check for state file
		File file = mContext.getFileStreamPath(ComicView.STATE_FILE);
		resumeComicButton.setEnabled(file.exists()); // Enable / disable button
		return file.exists();
	}

	/**
	 * Creates an about dialog containing some basic info about the app.
	 */
	public Dialog createAboutDialog() {
		// Remains null if the package lookup fails, in which case onCreateDialog returns null.
		AlertDialog aboutDialog = null;
		try {
			PackageInfo pInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 
							PackageManager.GET_META_DATA);
			String versionInfo = pInfo.versionName;
			String aboutTitle = String.format("About %s", 
					mContext.getString(R.string.app_name));
			String versionString = String.format("Version: %s", versionInfo);
			TextView message = new TextView(this);
			message.setPadding(5, 5, 5, 5);

			SpannableString aboutText = new SpannableString(
					mContext.getString(R.string.about_text));

			// Body is the version line, a blank line, then the about text; Linkify then turns any
			// URLs, emails or phone numbers in it into links.
			message.setText(
					versionString +
					"\n\n" +
					aboutText);
			message.setTextSize(16);

			Linkify.addLinks(message, Linkify.ALL);


			aboutDialog = new AlertDialog.Builder(this)
			.setTitle(aboutTitle)
			.setCancelable(true)
			.setIcon(R.drawable.icon)
			.setPositiveButton(mContext.getString(android.R.string.ok),
					null)
					.setNegativeButton(
							mContext.getString(R.string.go_pro),
							new DialogInterface.OnClickListener() {
								// Opens the store listing through a view intent, then dismisses
								// the dialog.
								public void onClick(DialogInterface dialog, int whichButton) {
									Uri uri = Uri.parse("market://details?id=com.elvazo.roidragepremium");
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									dialog.dismiss();
								} 
							})
							.setView(message)
							.create();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("RoidRage", "Error in DialogFactory#createAboutDialog..");
			e.printStackTrace();
		}

		return aboutDialog;

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Unknown ids yield null; for known ids the built dialog is kept by the activity and
		// reused on later showDialog calls.
		switch(id) {
		case DIALOG_YOU_SURE:
			dialog = DialogFactory.createYouSureDialog(this, mContext.getResources());
			break;
		case DIALOG_ABOUT:
			dialog = createAboutDialog();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * A false argument deletes the saved state so the editor opens a blank comic, while true keeps
	 * the file for the editor to load; the editor is started for a result with request code 0.
	 */
	public void startComicEditor(boolean resume) {
		if (!resume) {
			// Discard any saved state when starting a new comic
			File file = getFileStreamPath(ComicView.STATE_FILE);
			if (file.exists()) {
				file.delete();
			}
		}
		Intent myIntent = new Intent(mContext, RoidRage.class);
		startActivityForResult(myIntent, 0);
	}

	public void beginDownloadImagePack(View view) {
		Intent downloadManagerActivity = new Intent(
				getBaseContext(),
				ImagePackManagerActivity.class);
		startActivity(downloadManagerActivity);
	}

	private void setupPreferences() {
		SharedPreferences sharedPrefs = 
				PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Writes the default only when the key is absent, so an existing user choice is kept;
		// commit saves the edit synchronously.
		if (!sharedPrefs.contains("enableFullscreenMode")) {
			editor.putBoolean("enableFullscreenMode", true);
		}
		editor.commit();
	}
}
