/*
 * Activity that does nothing but show the library's main layout when it is created.
 */
package com.beltabex.libsquare.libsticker;

import android.app.Activity;
import android.os.Bundle;

import com.beltabex.libsquare.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.libsquare_activity_main);
	}
}
