/*
 * Three static entry points reduce their input to a bookmark URL and title and pass both, in that
 * order, to a new NextcloudAddBookmarkAsyncTask bound to the calling activity. No state is kept
 * between calls.
 */
package de.zenretra.android.nextcloud.bookmark.share;

import android.app.Activity;
import android.content.Intent;

import de.zenretra.android.nextcloud.bookmark.share.async.NextcloudAddBookmarkAsyncTask;

/**
 * Service class to add bookmarks to nextcloud
 * 
 */
public class NextcloudBookmarkService {

    /**
     * The URL comes from EXTRA_TEXT and the title from EXTRA_TITLE; either is null if the sender
     * left it out.
     */
    public static void addBookmark(Activity context, Intent intent) {
        final String bookmarkUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        final String bookmarkTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
        addBookmark(context, bookmarkUrl, bookmarkTitle);
    }

    public static void addBookmark(Activity context, String bookmarkUrl, String bookmarkTitle) {
        new NextcloudAddBookmarkAsyncTask(context).execute(bookmarkUrl, bookmarkTitle);
    }

    public static void addBookmark(Activity context, NextcloudBookmark bookmark) {
        new NextcloudAddBookmarkAsyncTask(context).execute(bookmark.getBookmarkUrl(), bookmark.getBookmarkTitle());
    }

}
