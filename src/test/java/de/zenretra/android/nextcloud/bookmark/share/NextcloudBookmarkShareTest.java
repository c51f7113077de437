/*
 * Robolectric tests drive the share flow end to end against a local NextcloudServerStub over
 * HTTPS. Each test starts a fresh stub on a free port for user alice, writes its URL and
 * credentials into the default preferences, and stops it afterwards. AsyncTasks run inline, so
 * once the main looper is idled, the stub's bookmarks list and the latest toast show the outcome.
 * Helpers start the share activity from an intent and return what it launched, or leave the
 * settings screen and report what the stub stored.
 */
package de.zenretra.android.nextcloud.bookmark.share;

import static de.zenretra.android.nextcloud.bookmark.share.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import de.zenretra.android.nextcloud.bookmark.share.activities.NextcloudBookmarkShareActivity;
import de.zenretra.android.nextcloud.bookmark.share.activities.NextcloudPreferencesActivity;
import de.zenretra.android.nextcloud.bookmark.share.rest.NextcloudBookmarkRestClient;
import stubs.NextcloudServerStub;

@RunWith(RobolectricTestRunner.class)
public class NextcloudBookmarkShareTest {

    /**
     * Holds a query, an ampersand and a percent escape, so the assertions pass only if the client
     * sends the whole URL as one parameter that the stub decodes back to exactly this string.
     */
    private static final String ADDRESS = "https://example.org/a?b=1&c=%C3%A4";

    private NextcloudServerStub server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports.
        server = new NextcloudServerStub(0, "alice", "secret");
        // Runs AsyncTask background work synchronously on the calling thread; onPostExecute is
        // still posted to the main looper, which the tests idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setPassword("secret").putString(SERVER_URL_PREFERENCE_KEY, server.url()).putString(USERNAME_PREFERENCE_KEY, "alice").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the editor without committing, so callers can chain more values; nothing changes
     * until commit.
     */
    private SharedPreferences.Editor setPassword(String password) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PASSWORD_PREFERENCE_KEY, password);
    }

    /**
     * Starts the share activity with the test address and title A, and idles the main looper so
     * any upload and its toast complete. It then checks that the activity ended itself and returns
     * the intent it started next, or null when it started none.
     */
    private Intent share(String action, String type) {
        Intent intent = new Intent(action).setType(type).putExtra(Intent.EXTRA_TEXT, ADDRESS).putExtra(Intent.EXTRA_TITLE, "A");
        Activity activity = Robolectric.buildActivity(NextcloudBookmarkShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private String sentOnLeaving(ActivityController<NextcloudPreferencesActivity> settings) {
        // Calling finish before pause makes isFinishing true in onPause, the only case in which
        // the settings screen sends.
        settings.get().finish();
        settings.pause();
        shadowOf(Looper.getMainLooper()).idle();
        return server.bookmarks.toString();
    }

    @Test
    public void shareStoresTheBookmarkAndSaysSo() {
        share(Intent.ACTION_SEND, "text/plain");
        assertEquals("[" + ADDRESS + "]", server.bookmarks.toString());
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());

        // With a wrong stored password the stub answers 401, so the list stays at one entry and
        // the failure toast shows.
        setPassword("wrong").commit();
        share(Intent.ACTION_SEND, "text/plain");
        assertEquals(1, server.bookmarks.size());
        assertEquals("Bookmark not added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSharesOnlyFinish() {
        // Neither a VIEW action nor a non-text type opens settings or uploads anything.
        assertNull(share(Intent.ACTION_VIEW, "text/plain"));
        assertNull(share(Intent.ACTION_SEND, "image/png"));
        assertTrue(server.bookmarks.isEmpty());
    }

    @Test
    public void shareWithoutPasswordOpensSettingsThatSendItWhenLeftFilled() {
        // An empty password counts as unfilled settings, so the share opens settings and passes
        // the extras on.
        setPassword("").commit();
        Intent intent = share(Intent.ACTION_SEND, "text/plain");
        assertEquals("A", intent.getStringExtra(Intent.EXTRA_TITLE));
        // Leaving settings while they are still unfilled sends nothing.
        assertEquals("[]", sentOnLeaving(Robolectric.buildActivity(NextcloudPreferencesActivity.class, intent).setup()));

        ActivityController<NextcloudPreferencesActivity> settings =
                Robolectric.buildActivity(NextcloudPreferencesActivity.class, intent).setup();
        ((EditTextPreference) settings.get().findPreference(PASSWORD_PREFERENCE_KEY)).setText("secret");
        assertEquals("[" + ADDRESS + "]", sentOnLeaving(settings));
    }

    @Test
    public void serviceSendsABookmark() {
        // The activity is only created, not set up; it serves as the context for the service call.
        Activity activity = Robolectric.buildActivity(NextcloudPreferencesActivity.class).get();
        NextcloudBookmarkService.addBookmark(activity, new NextcloudBookmark(ADDRESS, "A"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + ADDRESS + "]", server.bookmarks.toString());
    }

    @Test
    public void checkCredentialsIsFalseOn401OrNoServer() {
        NextcloudBookmarkRestClient client = new NextcloudBookmarkRestClient(server.url(), "alice", "secret");
        assertTrue(client.checkCredentials());
        assertFalse(new NextcloudBookmarkRestClient(server.url(), "alice", "wrong").checkCredentials());
        // The stub speaks only HTTPS, so a plain HTTP request to the same port fails and the check
        // gives false.
        assertFalse(new NextcloudBookmarkRestClient(server.url().replace("https", "http"), "alice", "secret").checkCredentials());
        // With nothing listening any more, the check returns false rather than throwing.
        server.stop();
        assertFalse(client.checkCredentials());
    }

}
