/*
 * Immutable pair of a bookmark's URL and title, fixed in the constructor and only read back
 * through the two getters.
 */
package de.zenretra.android.nextcloud.bookmark.share;

public class NextcloudBookmark {

    private final String bookmarkUrl;
    private final String bookmarkTitle;

    public NextcloudBookmark(String bookmarkUrl, String bookmarkTitle) {
        this.bookmarkUrl = bookmarkUrl;
        this.bookmarkTitle = bookmarkTitle;
    }

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

}
