// Stand-in for the Baidu map SDK's restaurant detail screen, which the decompiled click handlers
// e and f beside it (in src/main/java) open links for; it shows nothing.
package com.baidu.mapapi.search.poi;

import android.app.Activity;

public class PlaceCaterActivity extends Activity {
}
