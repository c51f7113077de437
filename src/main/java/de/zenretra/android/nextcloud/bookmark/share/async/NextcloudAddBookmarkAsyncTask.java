/*
 * Sends one bookmark off the main thread. doInBackground reads server URL, user name and password
 * from the default shared preferences, builds a NextcloudBookmarkRestClient and returns the HTTP
 * response code of addBookmark. onPostExecute runs on the main thread and turns that code into a
 * toast.
 */
package de.zenretra.android.nextcloud.bookmark.share.async;

import static java.net.HttpURLConnection.HTTP_OK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import de.zenretra.android.nextcloud.bookmark.share.Constants;
import de.zenretra.android.nextcloud.bookmark.share.R;
import de.zenretra.android.nextcloud.bookmark.share.rest.NextcloudBookmarkRestClient;

/**
 * Adds a bookmark (url, title) to nextcloud and tells the user the outcome.
 */
public class NextcloudAddBookmarkAsyncTask extends AsyncTask<String, Void, Integer> {

    private final Context context;

    public NextcloudAddBookmarkAsyncTask(Activity activity) {
        // Only the application context is kept, so the task holds no reference to an activity that
        // may finish before the request returns; the toast uses this context too.
        context = activity.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(String... bookmark) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only bookmark[0] is sent, and a preference that was never set becomes an empty string
        // rather than null.
        return new NextcloudBookmarkRestClient(sharedPreferences.getString(Constants.SERVER_URL_PREFERENCE_KEY, ""),
                sharedPreferences.getString(Constants.USERNAME_PREFERENCE_KEY, ""),
                sharedPreferences.getString(Constants.PASSWORD_PREFERENCE_KEY, "")).addBookmark(bookmark[0]);
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        // Any code but 200 counts as failure, so a 401 for a wrong password shows the not-added
        // message.
        Toast.makeText(context, responseCode == HTTP_OK ? R.string.bookmark_added : R.string.bookmark_not_added,
                Toast.LENGTH_LONG).show();
    }

}
