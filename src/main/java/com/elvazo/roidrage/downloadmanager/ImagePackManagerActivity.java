/*
 * Fetches a plain-text list of pack names, one per line, from the pack server and shows it.
 * Tapping a name downloads that name plus ".zip" and unpacks each entry into a folder of that name
 * under ResourceLoader's packs directory, where the editor's picker finds it. Network and file
 * work run on new threads, and the list, toasts and problem dialog are posted back with
 * runOnUiThread. Every IOException is logged and shows the same dialog, whose button closes the
 * activity.
 */
package com.elvazo.roidrage.downloadmanager;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elvazo.roidrage.DialogFactory;
import com.elvazo.roidrage.R;
import com.elvazo.roidrage.ResourceLoader;
import com.elvazo.roidrage.lazylist.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists the pack server's image packs and downloads the one tapped into its own folder among
 * ResourceLoader's packs, off the UI thread.
 */
public class ImagePackManagerActivity extends ListActivity {
	private static final int DIALOG_DOWNLOAD_PROBLEM = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread() {
			public void run() {
				try {
					final ArrayList<String> packs = new ArrayList<String>();
					// The empty path requests the server's base URL itself, which answers with the
					// list.
					BufferedReader reader = new BufferedReader(new InputStreamReader(open(""), "UTF-8"));
					for (String line; (line = reader.readLine()) != null;) {
						packs.add(line);
					}
					reader.close();
					runOnUiThread(new Runnable() {
						public void run() {
							setListAdapter(new ArrayAdapter<String>(ImagePackManagerActivity.this,
									android.R.layout.simple_list_item_1, packs));
						}
					});
				} catch (IOException e) {
					showProblem(e);
				}
			}
		}.start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The name is read on the UI thread, so the worker thread only needs the final string.
		final String pack = (String) getListAdapter().getItem(position);
		new Thread() {
			public void run() {
				try {
					File dir = new File(ResourceLoader.getInstance(ImagePackManagerActivity.this).getPacksDir(), pack);
					// mkdirs also creates the packs folder on the first download; an existing
					// folder is reused, and files with the same name are overwritten.
					dir.mkdirs();
					ZipInputStream zip = new ZipInputStream(open(pack + ".zip"));
					try {
						for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
							// Only the last part of each entry's name is kept, so folders inside
							// the zip are flattened; for example, faces/smile.png becomes
							// smile.png in the pack folder.
							FileOutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
							// copyStream stops at the current entry's end, because
							// ZipInputStream's read returns -1 there.
							Utils.copyStream(zip, out);
							out.close();
						}
					} finally {
						zip.close();
					}
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ImagePackManagerActivity.this, "Downloaded " + pack, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (IOException e) {
					showProblem(e);
				}
			}
		}.start();
	}

	private InputStream open(String path) throws IOException {
		// The list and every zip share the one base URL from the string resources.
		return new URL(getString(R.string.pack_server_url) + path).openStream();
	}

	private void showProblem(IOException e) {
		Log.e("RoidRage", "Image pack server error", e);
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(DIALOG_DOWNLOAD_PROBLEM);
			}
		});
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// OK closes the manager.
		return DialogFactory.createDownloadProblemDialog(this, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
	}
}
