/*
 * Shows the settings screen from R.xml.preferences. When that screen closes for good, it passes
 * its own launching intent to NextcloudBookmarkService.addBookmark, so a shared link that was
 * waiting for settings gets sent.
 */
package de.zenretra.android.nextcloud.bookmark.share.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import de.zenretra.android.nextcloud.bookmark.share.NextcloudBookmarkService;
import de.zenretra.android.nextcloud.bookmark.share.R;

/**
 * Settings for nextcloud. Left with all three filled, it sends a bookmark carried on its intent.
 */
public class NextcloudPreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing keeps a plain pause, such as switching apps, from sending. The EXTRA_TEXT
        // check skips a settings screen opened without a shared link, and settingsAreFilled reads
        // the preferences as the user left them.
        if (isFinishing() && getIntent().getStringExtra(Intent.EXTRA_TEXT) != null && NextcloudBookmarkShareActivity
                .settingsAreFilled(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()))) {
            NextcloudBookmarkService.addBookmark(this, getIntent());
        }
    }

}
