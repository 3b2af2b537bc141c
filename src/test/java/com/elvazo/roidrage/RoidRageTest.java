/*
 * Drives the editor under Robolectric through its options menu, picker and touch events, and
 * checks the ComicView and entities it changes. Helpers open a menu item, press alert buttons,
 * send a down then a move touch, add the picker's second image, add the text "Hi", and read
 * ImageEntity's private mirror flag by reflection. Each test gets a fresh editor in start. The
 * last test pauses the editor to save the state file, then resumes it through the main menu.
 */
package com.elvazo.roidrage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quietlycoding.android.picker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.imageio.ImageIO;

import yuku.ambilwarna.AmbilWarna;

@RunWith(RobolectricTestRunner.class)
public class RoidRageTest {
	private ActivityController<RoidRage> mController;
	private RoidRage mEditor;
	private ComicView mView;

	@Before
	public void start() {
		// setup takes the activity through create, start and resume and makes it visible, so the
		// ComicView is laid out and has a size.
		mController = Robolectric.buildActivity(RoidRage.class).setup();
		mEditor = mController.get();
		mView = (ComicView) mEditor.findViewById(R.id.comicView);
	}

	private void menu(int id) {
		mEditor.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float x0, float y0, float x1, float y1) {
		// Only a down and one move are sent, the two actions onTouchEvent acts on; no up is
		// needed.
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
	}

	private ComicEntity addImage() {
		((ListView) mEditor.findViewById(R.id.imagePicker)).performItemClick(null, 1, 1);
		// addComicEntity appends, so the newest entity is last.
		return mView.mEntities.get(mView.mEntities.size() - 1);
	}

	private TextEntity addText() {
		menu(R.id.addText);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputBox)).setText("Hi");
		click(AlertDialog.BUTTON_POSITIVE);
		return (TextEntity) mView.mEntities.get(mView.mEntities.size() - 1);
	}

	private static boolean mirrored(ComicEntity e) throws Exception {
		// mIsMirrored is declared on ImageEntity, so this helper is used only on images.
		java.lang.reflect.Field field = ImageEntity.class.getDeclaredField("mIsMirrored");
		field.setAccessible(true);
		return field.getBoolean(e);
	}

	@Test
	public void pickerAddsImageFullscreen() {
		ImageEntity image = (ImageEntity) addImage();
		assertEquals(ResourceLoader.DEFAULT_IMAGE_PACK_PATH + "/circle.png", image.getResourcePath());
		// onItemClick centres picker images at x 150; the view is not scrolled here.
		assertEquals(150, image.mCenterX, 0);
		assertTrue((mEditor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void addTextPlacesIt() {
		TextEntity text = addText();
		assertEquals(150, text.mCenterX, 0);
		assertEquals(150, text.mCenterY, 0);
	}

	@Test
	public void touchSelectsDragsAndClears() {
		ComicEntity e = addImage();
		// The down at (150, 150) hits the image centred there, and the move adds (20, 30) to its
		// centre; the later down at (5, 5) is expected to hit nothing and clear the selection.
		drag(150, 150, 170, 180);
		assertTrue(e.mIsSelected && e == mView.getSelectedEntity());
		assertEquals(170, e.mCenterX, 0);
		assertEquals(180, e.mCenterY, 0);
		drag(5, 5, 5, 5);
		assertFalse(e.mIsSelected);
	}

	@Test
	public void grabAreaScales() {
		ComicEntity e = addImage();
		float scale = e.mScaleX;
		// Pressing 2 pixels inside the bottom-right corner lands in the 30-pixel grab area, so the
		// move scales about the fixed centre; the finger moving farther from the centre gives a
		// factor above 1.
		drag(e.mMaxX - 2, e.mMaxY - 2, e.mMaxX + 40, e.mMaxY + 40);
		assertTrue(e.mScaleX > scale);
		assertEquals(150, e.mCenterX, 0);
	}

	@Test
	public void lockedStaysAndMirrorFlips() throws Exception {
		ComicEntity e = addImage();
		// A drag that goes nowhere only selects the entity for the menu actions.
		drag(150, 150, 150, 150);
		menu(R.id.lock);
		// The entity is locked, so move returns early and the centre stays at 150.
		drag(150, 150, 190, 190);
		assertEquals(150, e.mCenterX, 0);
		menu(R.id.mirror);
		assertTrue(mirrored(e));
		menu(R.id.mirror);
		assertFalse(mirrored(e));
	}

	@Test
	public void copyAndDelete() throws Exception {
		ComicEntity e = addImage();
		drag(150, 150, 150, 150);
		menu(R.id.mirror);
		menu(R.id.copy);
		// The copy is appended at index 1, keeps the original's mirror flag, and is shifted 20
		// from 150.
		assertTrue(mirrored(mView.mEntities.get(1)));
		assertEquals(170, mView.mEntities.get(1).mCenterX, 0);
		// Copying does not change the selection, so delete removes the original at index 0.
		menu(R.id.delete);
		assertEquals(1, mView.mEntities.size());
		assertFalse(mView.mEntities.contains(e));
	}

	@Test
	public void textSizeAndColour() {
		menu(R.id.textSize);
		menu(R.id.textColor);
		// With nothing selected, neither the text size item nor the colour item may leave a
		// dialog.
		assertNull(ShadowDialog.getLatestDialog());
		TextEntity text = addText();
		drag(text.mCenterX, text.mCenterY, text.mCenterX, text.mCenterY);
		menu(R.id.textSize);
		NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.pref_num_picker);
		((EditText) picker.getChildAt(0)).setText("500");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(200, text.getTextSize());
		menu(R.id.textColor);
		((AmbilWarna) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setOldColor(Color.BLUE);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, text.getColor());
	}

	private void paintingDialog(int color, int width, boolean eraser) {
		menu(R.id.painting);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((AmbilWarna) dialog.findViewById(R.id.colorPicker)).setOldColor(color);
		((SeekBar) dialog.findViewById(R.id.strokeWidthBar)).setProgress(width);
		((CheckBox) dialog.findViewById(R.id.eraserCheckBox)).setChecked(eraser);
		// Cancelling the painting dialog is still expected to apply the colour, width and eraser
		// choice to the view.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paintModeRecordsStrokes() {
		ComicEntity e = addImage();
		paintingDialog(Color.RED, 12, false);
		menu(R.id.paintMode);
		drag(150, 150, 200, 200);
		ComicView.Stroke stroke = mView.mStrokes.get(0);
		assertEquals(Color.RED, stroke.mColor);
		assertEquals(12, stroke.mWidth, 0);
		assertFalse(stroke.mErase);
		// In paint mode a drag starts a stroke and leaves the image under it unmoved.
		assertEquals(150, e.mCenterX, 0);
		paintingDialog(Color.RED, 12, true);
		drag(150, 150, 200, 200);
		assertTrue(mView.mStrokes.get(1).mErase);
		menu(R.id.paintMode);
		// With paint mode off again, this drag moves the image 10 to the right and adds no stroke.
		drag(150, 150, 160, 150);
		assertEquals(2, mView.mStrokes.size());
		assertEquals(160, e.mCenterX, 0);
	}

	@Test
	public void panelsAddAndRemove() {
		int height = mView.getHeight();
		menu(R.id.addPanel);
		// OR-ing in 1 << 30 makes an EXACTLY spec for the current width, so onMeasure gives three
		// quarters of the width per panel; two panels double the one-panel height.
		mView.measure(mView.getWidth() | 1 << 30, 0);
		assertEquals(2 * height, mView.getMeasuredHeight());
		menu(R.id.removePanel);
		// Cancelling keeps 2 panels; then two confirmed removals leave 1, because removePanel
		// never goes below one panel.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, mView.mPanelCount);
		menu(R.id.removePanel);
		click(AlertDialog.BUTTON_POSITIVE);
		menu(R.id.removePanel);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, mView.mPanelCount);
	}

	@Test
	public void savesPngOrShowsProblem() throws Exception {
		addImage();
		menu(R.id.saveImage);
		// The toast reads "Saved " followed by the path, so dropping its first six characters
		// leaves the file path.
		File png = new File(ShadowToast.getTextOfLatestToast().substring(6));
		// The PNG is OUTPUT_WIDTH wide whatever the test view's width, because saveImage scales to
		// it.
		assertEquals(ComicView.OUTPUT_WIDTH, ImageIO.read(png).getWidth());
		File dir = mEditor.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		png.delete();
		dir.delete();
		// A plain file in place of the pictures folder makes opening the PNG fail, so saveImage
		// shows the problem dialog, whose message is expected to name the comic_ file.
		dir.createNewFile();
		menu(R.id.saveImage);
		AlertDialog problem = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(problem).getMessage().toString().contains("comic_"));
	}

	@Test
	public void shareShowsDialog() {
		menu(R.id.share);
		assertEquals(mEditor.getString(R.string.dialog_reddit_share_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void resumeRestoresComic() throws Exception {
		ComicEntity e = addImage();
		drag(150, 150, 170, 180);
		menu(R.id.mirror);
		menu(R.id.addPanel);
		menu(R.id.paintMode);
		drag(10, 10, 20, 20);
		// Pausing runs onPause, which writes the state file that the next editor reads.
		mController.pause().stop();

		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		menu.findViewById(R.id.resumeComicButton).performClick();
		// The editor is built from the intent started by the resume button, and it restores the
		// comic from the file in onCreate.
		RoidRage editor = Robolectric.buildActivity(RoidRage.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ComicView view = (ComicView) editor.findViewById(R.id.comicView);
		ComicEntity restored = view.mEntities.get(0);
		assertEquals(170, restored.mCenterX, 0);
		assertEquals(e.mScaleX, restored.mScaleX, 0);
		assertTrue(mirrored(restored));
		assertEquals(2, view.mPanelCount);
		// The paint drag gave a down and one move, two x, y pairs, so four floats.
		assertEquals(4, view.mStrokes.get(0).mPoints.size());
	}
}
