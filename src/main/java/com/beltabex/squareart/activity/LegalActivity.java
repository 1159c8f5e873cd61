/*
 * Shows the app's version name on the about page through the legal_version string, with a back
 * button that closes the page.
 */
package com.beltabex.squareart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.beltabex.squareart.R;

/**
 * The "about" page of the settings screen: the app's name and version.
 */
public class LegalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_activity);
        findViewById(R.id.legal_back).setOnClickListener(v -> finish());
        String version = "";
        // Any exception from the package lookup is swallowed, so the page still opens and the
        // version part of the text is left empty.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.legal_version)).setText(getString(R.string.legal_version, version));
    }
}
