// Stand-in for Google Maps v1 (com.google.android.maps), written for this app's calls; not the real library.
package com.google.android.maps;

import android.app.Activity;

/** An Activity that shows a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
