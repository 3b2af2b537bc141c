/*
 * Stand-in for the outside AmbilWarnaDialog: an AlertDialog around an AmbilWarna picker.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Only the OK and Cancel buttons reach the listener in this stub, unlike the library's dialog,
 * which also calls onCancel when the back key cancels it.
 */
public class AmbilWarnaDialog {
	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog mDialog;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		final AmbilWarna picker = new AmbilWarna(context, null);
		picker.setOldColor(color);
		mDialog = new AlertDialog.Builder(context)
		.setView(picker)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onOk(AmbilWarnaDialog.this, picker.getColor());
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel(AmbilWarnaDialog.this);
			}
		}).create();
	}

	public AlertDialog getDialog() {
		return mDialog;
	}
}
