/*
 * Stand-in for the outside AppiraterBase, whose app-store rating prompt can't be had here: a plain
 * Activity that prompts for nothing.
 */
package com.zemariamm.appirater;

import android.app.Activity;

public class AppiraterBase extends Activity {
}
