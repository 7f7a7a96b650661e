package org.valteno.midas.core.defaults;

import android.app.Activity;

/**
 * The base of the app's screens.
 */
public class DefaultActivity extends Activity {
}
