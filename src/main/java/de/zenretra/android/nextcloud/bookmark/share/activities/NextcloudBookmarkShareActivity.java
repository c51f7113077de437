package de.zenretra.android.nextcloud.bookmark.share.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import de.zenretra.android.nextcloud.bookmark.share.Constants;
import de.zenretra.android.nextcloud.bookmark.share.NextcloudBookmarkService;

/**
 * core component to take a shared url and put it to nextcloud as bookmark.
 * 
 */
public class NextcloudBookmarkShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only plain-text shares are handled; any other action or type just closes the activity.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // All three settings must be filled before a bookmark is sent; otherwise the
                // settings screen opens.
                if (settingsAreFilled(sharedPreferences)) {
                    NextcloudBookmarkService.addBookmark(this, intent);
                } else {
                    // The shared url and title are copied onto the settings intent so they are not
                    // lost.
                    Intent settingsActivityIntent = new Intent(this, NextcloudPreferencesActivity.class);
                    String bookmarkUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                    String bookmarkTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
                    settingsActivityIntent.putExtra(Intent.EXTRA_TEXT, bookmarkUrl);
                    settingsActivityIntent.putExtra(Intent.EXTRA_TITLE, bookmarkTitle);
                    startActivity(settingsActivityIntent);
                }
            }
        }

        // end activity
        finish();
    }

    /** Also used by NextcloudPreferencesActivity. */
    static boolean settingsAreFilled(final SharedPreferences sharedPreferences) {
        return existsAndIsNotEmpty(sharedPreferences, Constants.SERVER_URL_PREFERENCE_KEY)
                && existsAndIsNotEmpty(sharedPreferences, Constants.USERNAME_PREFERENCE_KEY)
                && existsAndIsNotEmpty(sharedPreferences, Constants.PASSWORD_PREFERENCE_KEY);
    }

    /**
     * Checks whether sharedPreferences contains key is not empty.
     *
     * @param sharedPreferences Android shared preferences
     * @param key Android shared preferences key to be checked
     * @return true, if key exists and is not empty
     */
    private static boolean existsAndIsNotEmpty(final SharedPreferences sharedPreferences, final String key) {
        // A missing key falls back to an empty string, so absent and empty both count as unset.
        return !TextUtils.isEmpty(sharedPreferences.getString(key, ""));
    }

}
