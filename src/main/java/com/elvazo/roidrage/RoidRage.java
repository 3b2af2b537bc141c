/*
 * Runs the comic editor. On create it applies the fullscreen setting, restores the saved ComicView
 * if its state file exists, and fills the picker with ResourceLoader's image paths, where each tap
 * adds an ImageEntity to the comic. The options menu acts on whichever entity ComicView has
 * selected, with no selection treated as null, and every menu choice ends with a redraw. Dialogs
 * come from DialogFactory through the showDialog ids, and onPause writes the comic back to the
 * state file so the next start resumes it.
 */
package com.elvazo.roidrage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The comic editor: an image picker beside the comic, which is kept in comicview_state.dat.
 */
public class RoidRage extends Activity {
	/**
	 * Ids passed to showDialog and mapped to dialogs in onCreateDialog.
	 */
	private static final int DIALOG_INPUT_TEXT = 0;
	private static final int DIALOG_TEXT_SIZE = 1;
	private static final int DIALOG_TEXT_COLOR = 2;
	private static final int DIALOG_PAINTING = 3;
	private static final int DIALOG_REMOVE_PANEL = 4;
	private static final int DIALOG_SHARE = 5;
	/** How far in pixels a copy is placed from its original. */
	private static final float COPY_OFFSET = 20;
	private ComicView mComicView;
	private ScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of true turns fullscreen on when the setting was never stored.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enableFullscreenMode", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.roidrage);
		mComicView = (ComicView) findViewById(R.id.comicView);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// Restoring is tried only when the file exists, so a new comic logs no missing-file error;
		// if reading fails, the failure is logged and the editor opens anyway.
		if (getFileStreamPath(ComicView.STATE_FILE).exists()) {
			try {
				mComicView.restoreState();
			} catch (Exception e) {
				Log.e("RoidRage", "Can't restore the comic", e);
			}
		}

		// The list is final so the click listener can map a list position straight to its image
		// path; positions line up because the adapter is built from this same list.
		final ArrayList<String> paths = ResourceLoader.getInstance(this).getImagePaths();
		ListView picker = (ListView) findViewById(R.id.imagePicker);
		picker.setAdapter(new ImageAdapter(this, paths, picker));
		picker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageEntity image = new ImageEntity(getResources(), paths.get(position));
				// Adding the scroll offset centres a new image 150 pixels below the top of the
				// visible part of the comic, so it appears on screen; for example, a scroll of 900
				// places it at (150, 1050).
				image.load(getApplicationContext(), 150, 150 + mScrollView.getScrollY());
				mComicView.addComicEntity(image);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Saving on every pause keeps the state file current for the restore in onCreate; a
			// failed write is only logged.
			mComicView.saveState();
		} catch (IOException e) {
			Log.e("RoidRage", "Can't save the comic", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.roidrage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ComicEntity selected;
		// getSelectedEntity throws when the selection index is -1, so that case becomes null here
		// and each entity action below checks for it.
		try {
			selected = mComicView.getSelectedEntity();
		} catch (IndexOutOfBoundsException e) {
			selected = null;
		}

		switch (item.getItemId()) {
		case R.id.addText:
			showNewDialog(DIALOG_INPUT_TEXT);
			break;
		case R.id.textSize:
			showNewDialog(DIALOG_TEXT_SIZE);
			break;
		case R.id.textColor:
			if (selected != null) {
				showNewDialog(DIALOG_TEXT_COLOR);
			}
			break;
		case R.id.mirror:
			if (selected != null) {
				selected.mirror();
			}
			break;
		case R.id.lock:
			if (selected != null) {
				// Only the flag flips; ComicView.move returns early for a locked entity, so it can
				// still be selected, mirrored or deleted.
				selected.mIsLocked = !selected.mIsLocked;
			}
			break;
		case R.id.copy:
			// Only images are copied; instanceof is also false for null, so this does nothing when
			// nothing is selected.
			if (selected instanceof ImageEntity) {
				ImageEntity copy = new ImageEntity(getResources(), (ImageEntity) selected);
				// Clearing mFirstLoad makes load keep the shifted centre instead of recentring it;
				// an original at (150, 150) gives a copy at (170, 170).
				copy.mFirstLoad = false;
				copy.mCenterX += COPY_OFFSET;
				copy.mCenterY += COPY_OFFSET;
				copy.load(getApplicationContext(), copy.mCenterX, copy.mCenterY);
				mComicView.addComicEntity(copy);
			}
			break;
		case R.id.delete:
			if (selected != null) {
				mComicView.deleteSelectedEntity();
			}
			break;
		case R.id.paintMode:
			// The item's check mark follows the mode that togglePaintMode returns.
			item.setChecked(mComicView.togglePaintMode());
			break;
		case R.id.painting:
			showDialog(DIALOG_PAINTING);
			break;
		case R.id.addPanel:
			mComicView.addPanel();
			break;
		case R.id.removePanel:
			// Removing a panel goes through a confirmation dialog instead of calling ComicView
			// directly.
			showDialog(DIALOG_REMOVE_PANEL);
			break;
		case R.id.saveImage:
			saveImage();
			break;
		case R.id.share:
			showDialog(DIALOG_SHARE);
			break;
		default:
			break;
		}
		mComicView.invalidate();
		return true;
	}

	/** Builds the dialog again, so it starts from the current selection. */
	private void showNewDialog(int id) {
		// Without removeDialog, showDialog would reuse the dialog it first created for this id.
		removeDialog(id);
		showDialog(id);
	}

	private void saveImage() {
		try {
			// The PNG goes into the app's external pictures folder; an IOException replaces the
			// toast with a dialog that shows the exception's message.
			File file = mComicView.saveImage(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			Toast.makeText(this, "Saved " + file.getPath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			DialogFactory.createSaveProblemDialog(this, e.getMessage()).show();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// showDialog calls this only for an id it has not built yet; an unknown id gives null.
		switch (id) {
		case DIALOG_INPUT_TEXT:
			return DialogFactory.createInputTextDialog(mComicView, this, getResources());
		case DIALOG_TEXT_SIZE:
			return DialogFactory.createNumberPickerDialog(mComicView, this, getResources());
		case DIALOG_TEXT_COLOR:
			return DialogFactory.createColorPickerDialog(mComicView, this, getResources());
		case DIALOG_PAINTING:
			return DialogFactory.createPaintingDialog(mComicView, this, getResources());
		case DIALOG_REMOVE_PANEL:
			return DialogFactory.createOkCancelDialog(mComicView, this, getResources());
		case DIALOG_SHARE:
			return DialogFactory.createRedditShareDialog(this, this);
		default:
			return null;
		}
	}
}
