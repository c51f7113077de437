package de.zenretra.android.nextcloud.bookmark.share;

/**
 * Defines several constants used between different components of this plugin.
 */
public interface Constants {

    /**
     * Keys into the default shared preferences; all three must be non-empty.
     */
    String USERNAME_PREFERENCE_KEY = "nextcloud_username";
    String PASSWORD_PREFERENCE_KEY = "nextcloud_password";
    String SERVER_URL_PREFERENCE_KEY = "nextcloud_server_url";

}
