/*
 * An activity that only shows the activity_main layout when created and keeps no state or logic.
 */
package com.miribex.libcollage.libsticker;

import android.app.Activity;
import android.os.Bundle;

import com.miribex.libcollage.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
