/*
 * Fills the shared text layout with the app name, a blank line and then the description;
 * setContentView must run first, or tvText would not exist yet.
 */
package com.dorvavo.projecttemplate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The app's name and description.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.tvText)).setText(getString(R.string.app_name) + "\n\n" + getString(R.string.app_description));
    }
}
