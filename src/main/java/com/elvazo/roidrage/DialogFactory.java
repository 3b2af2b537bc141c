/*
 * Builds the app's dialogs as static factory methods, each taking the hosting activity and, for
 * editing dialogs, the ComicView whose content the buttons change. The text-size and text-color
 * dialogs read the selected entity once to seed their controls, then read it again when OK is
 * pressed, apply the new value and invalidate the view so it redraws. Those two builders return
 * null instead of a dialog when the selection is not a TextEntity. The painting dialog has no
 * buttons and hands its settings to the ComicView only when it is cancelled. The remaining
 * builders are simple confirmation or message dialogs.
 */
package com.elvazo.roidrage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quietlycoding.android.picker.NumberPicker;

import yuku.ambilwarna.AmbilWarna;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * This is a class of useful dialog's, to be used throughout the application.
 */
public class DialogFactory {

	/**
	 * Text-entry dialog. OK builds a TextEntity from the typed text and places it at x 150 and 150
	 * pixels below the scroll view's current offset, so it appears in the visible area; scrolled
	 * to 400, the text lands at y 550.
	 */
	public static Dialog createInputTextDialog(final ComicView comicView, final Activity activity, final Resources res) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		// No parent is given because the AlertDialog supplies the container through setView.
		final View textEntryView = inflater.inflate(
				R.layout.alert_dialog_text_entry, null);

		Dialog ret = new AlertDialog.Builder(activity)
		.setTitle(R.string.input_dialog_title)

		// add layout to AD
		.setView(textEntryView)
		.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// The box is looked up when OK is clicked, so the value read is whatever the user
				// typed by then.
				EditText inputBox = (EditText) textEntryView.findViewById(R.id.inputBox);
				String value = inputBox.getText().toString();
				TextEntity newText = new TextEntity(value, res);

				ScrollView comicSV = (ScrollView) activity.findViewById(R.id.scrollView);
				// The entity is loaded with its start position before it is handed to the view.
				newText.load(activity.getApplicationContext(), 150, 150 + comicSV.getScrollY());
				comicView.addComicEntity(newText);
			}
		})
		.setNegativeButton(
				activity.getApplicationContext().getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//Cancel *
					}
				}).create();

		// Show the soft keyboard when the dialog opens
		ret.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The soft-input mode is set on the window of the already created dialog, so the keyboard
		// opens together with it.
		return ret;
	}

	/**
	 * Confirmation before removing a panel. Only OK calls removePanel; cancel just closes the
	 * dialog.
	 */
	public static Dialog createOkCancelDialog(final ComicView comicView, final Activity activity,
			final Resources res) {
		return new AlertDialog.Builder(activity)
		.setTitle(R.string.dialog_ok_cancel_title)

		.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				comicView.removePanel();
			}
		})
		.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Cancel *
			}
		}).create();
	}

	/**
	 * Shows the caller's error text as the body; its single button only closes the dialog.
	 */
	public static Dialog createSaveProblemDialog(Activity activity, String errorMsg) {
		return new AlertDialog.Builder(activity)
		.setTitle(R.string.dialog_f7u12)
		.setMessage(errorMsg)
		.setIcon(R.drawable.dialog_error)
		.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Cancel *
			}
		}).create();
	}

	/**
	 * The caller supplies what OK does; a null listener makes OK simply dismiss.
	 */
	public static Dialog createDownloadProblemDialog(Activity activity, DialogInterface.OnClickListener posButtonAction) {
		return new AlertDialog.Builder(activity)
		.setTitle(R.string.dialog_sorry)
		.setMessage(R.string.dialog_server_error)
		.setIcon(R.drawable.dialog_sorry)
		.setPositiveButton(R.string.dialog_ok,
				posButtonAction).create();
	}

	/**
	 * Asks before starting a new comic. In MainMenu, startComicEditor(false) deletes the saved
	 * state file before launching the editor, so OK discards the previous comic.
	 */
	public static Dialog createYouSureDialog(final MainMenu activity, final Resources res) {

		return new AlertDialog.Builder(activity)
		.setTitle(R.string.dialog_you_sure)
		.setMessage(R.string.dialog_ok_cancel_createnew)

		.setIcon(R.drawable.dialog_ok_cancel_icon)

		.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.startComicEditor(false);
			}
		})
		.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Cancel *
			}
		}).create();
	}

	/**
	 * Untitled custom dialog holding a color picker, a stroke-width bar and an eraser box. With no
	 * buttons, the choices reach the ComicView only through the cancel listener, i.e. when the
	 * user backs out or taps outside.
	 */
	public static Dialog createPaintingDialog(final ComicView comicView, final Activity activity,
			final Resources res) {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.painting_dialog);

		final AmbilWarna cpv = (AmbilWarna) dialog.findViewById(R.id.colorPicker);
		final SeekBar strokeWidthSeekBar = (SeekBar) dialog.findViewById(R.id.strokeWidthBar);
		final TextView strokeWidthLabel = (TextView) dialog.findViewById(R.id.strokeWidthLabel);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(final DialogInterface dialogInterface) {
				// Values are taken from the controls at cancel time; bar progress is used directly
				// as the width, so progress 12 gives a stroke of 12.
				comicView.setFPPaintColor(cpv.getColor());
				int strokeWidth = strokeWidthSeekBar.getProgress();
				comicView.setFPStrokeWidth(strokeWidth);

				CheckBox eraserCheckBox = (CheckBox) dialog.findViewById(R.id.eraserCheckBox);

				// Every cancel sets the eraser state from the box, switching it on or off.
				if (eraserCheckBox.isChecked()) {
					comicView.enableEraser();
				} else {
					comicView.disableEraser();
				}

				// Records the applied color as the picker's old color, so the next opening shows
				// it as the previous choice.
				cpv.setOldColor(cpv.getColor());
			}
		});

		return dialog;
	}


	/**
	 * Text-size picker for the selected TextEntity, limited to 10–200 and seeded with the entity's
	 * current size.
	 */
	public static Dialog createNumberPickerDialog(final ComicView comicView, final Activity activity,
			final Resources res) {

		LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View npView = inflater.inflate(R.layout.number_picker_pref, null);
		final NumberPicker numberPicker = (NumberPicker) npView.findViewById(R.id.pref_num_picker);
		numberPicker.setRange(10, 200);

		TextEntity te;
		try {
			// Returns null instead of a dialog when the selection is not a TextEntity or the
			// lookup is out of range, so callers must handle null.
			te = (TextEntity)comicView.getSelectedEntity();
		} catch (ClassCastException e) {
			e.printStackTrace();
			Log.e("RoidRage", "setText dialog cannot be used for anything other than a TextEntity", e);
			return null;
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}

		numberPicker.setCurrent(te.getTextSize());
		return new AlertDialog.Builder(activity)
		.setTitle(R.string.dialog_text_size)
		.setView(npView)
		.setPositiveButton(R.string.dialog_ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				numberPicker.onClick(null);
				TextEntity selectedEntity;
				try {
					// The selection is re-read at click time because it may have changed since the
					// dialog was built; a non-text selection leaves everything unchanged.
					selectedEntity = (TextEntity)comicView.getSelectedEntity();
				} catch (ClassCastException e) {
					Log.e("RoidRage", "setText dialog cannot be used for anything other than a TextEntity", e);
					return;
				}
				selectedEntity.setTextSize(numberPicker.getCurrent());
				// Forces a redraw so the new size shows at once.
				comicView.invalidate();
			}
		})
		.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Cancel *
			} 
		}).create();
	}

	/**
	 * Text-color picker following the same pattern as the size dialog; it returns null when the
	 * selection is not a TextEntity.
	 */
	public static Dialog createColorPickerDialog(final ComicView comicView,
			final Activity activity, Resources res) {

		TextEntity te;
		try {
			te = (TextEntity)comicView.getSelectedEntity();
		} catch (ClassCastException e) {
			Log.e("RoidRage", "setTextColor dialog cannot be used for anything other than a TextEntity", e);
			return null;
		}

		// The picker starts at the entity's current color; cancel changes nothing.
		AmbilWarnaDialog awd = new AmbilWarnaDialog(activity, te.getColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {

				TextEntity selectedTE;
				try {
					selectedTE = (TextEntity)comicView.getSelectedEntity();
				} catch (ClassCastException e) {
					Log.e("RoidRage", "setTextColor dialog cannot be used for anything other than a TextEntity", e);
					return;
				}
				// Applies the color to the entity selected at OK time, not necessarily the one
				// used to seed the picker.
				selectedTE.setColor(color);
				comicView.invalidate();
			}
		});

		// The title is set on the wrapped Dialog, which is what callers receive.
		awd.getDialog().setTitle(R.string.dialog_text_color);
		return awd.getDialog();

	}

	/**
	 * Message dialog whose body joins three string resources with spaces around a single link
	 * anchor; context supplies the strings and activity hosts the dialog.
	 */
	public static Dialog createRedditShareDialog(final Context context, Activity activity) {

		// Make an anchor that links to the market listing.
		TextView message = new TextView(activity);
		message.setPadding(10, 10, 10, 10);

		message.setText(Html
				.fromHtml(
						context.getString(R.string.dialog_reddit_a) +
						" <a href=\"https://market.android.com/details?id=net.moosen.imgur\">" +
						context.getString(R.string.dialog_reddit_b) +
						"</a> " +
						context.getString(R.string.dialog_reddit_c) 
						));
		message.setTextSize(16);


		return new AlertDialog.Builder(activity)
		.setCancelable(true)
		.setTitle(R.string.dialog_reddit_share_title)
		.setIcon(R.drawable.dialog_reddit_share_icon)
		.setPositiveButton(context.getString(android.R.string.ok), null)
		.setView(message)
		.create();
	}

}
