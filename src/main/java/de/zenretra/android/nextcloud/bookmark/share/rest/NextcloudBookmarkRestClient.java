/*
 * Calls a bookmarks REST endpoint on a server with HTTP Basic authentication. The constructor
 * fixes the endpoint from the server URL. Each public call opens a fresh connection through
 * openConnection, which stores it in the shared urlConnection field, then uses it and disconnects.
 * checkCredentials sends a HEAD request, while addBookmark POSTs the URL as a query parameter and
 * returns the status code, or -1 on failure.
 */
package de.zenretra.android.nextcloud.bookmark.share.rest;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class NextcloudBookmarkRestClient {
    private static final String BOOKMARK_APP_REST_API = "/apps/bookmarks/public/rest/v2/bookmark";
    private static final String LOGTAG = "NCBookmarkRestClient";

    private final String serverUrl;
    private final String username;
    private final String password;
    private final String restApiBaseUrl;

    private HttpsURLConnection urlConnection;

    public NextcloudBookmarkRestClient(String url, String user, String pw) {
        serverUrl = url;
        username = user;
        password = pw;
        restApiBaseUrl = serverUrl + BOOKMARK_APP_REST_API;
    }

    /**
     * Replaces urlConnection and sets the auth header, so callers must run it before touching
     * urlConnection.
     */
    private void openConnection(final String requestUrl) throws IOException {
        URL url = new URL(requestUrl);
        // The cast requires an https server URL; any other fails as an IOException.
        if (!"https".equals(url.getProtocol())) {
            throw new IOException("not an https URL: " + requestUrl);
        }
        urlConnection = (HttpsURLConnection) url.openConnection();
        String auth = username + ":" + password;
        // NO_WRAP keeps the encoded credentials on one line, since a line break would corrupt the
        // header value.
        String base64 = Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        urlConnection.setRequestProperty("Authorization", "Basic " + base64);
    }

    public boolean checkCredentials() {
        Log.d(LOGTAG, "checking credentials");
        boolean result = false;
        try {
            openConnection(restApiBaseUrl);
            urlConnection.setRequestMethod("HEAD");
            urlConnection.connect();
            // Only a 401 counts as bad credentials, so a 404 or 500 still gives true; any
            // IOException leaves false.
            result = HttpsURLConnection.HTTP_UNAUTHORIZED != urlConnection.getResponseCode();
            Log.d(LOGTAG, "credentials are " + result);
        } catch (IOException io) {
            System.out.println(io.getMessage());
        } finally {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
    
    public int addBookmark(final String bookmarkUrl) {
        Log.d(LOGTAG, "trying to add bookmark for '" + bookmarkUrl +"'");
        InputStream stream = null;
        // Stays -1 when any step throws, including a status of 400 or more, where getInputStream
        // throws.
        int responseCode = -1;
        StringBuffer buffer = new StringBuffer();
        try {
            // the bookmark url is passed as query parameter and therefore has to be encoded
            openConnection(restApiBaseUrl + "?url=" + URLEncoder.encode(String.valueOf(bookmarkUrl), "UTF-8"));
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();

            // The body is read only for logging, with lines joined without separators.
            stream = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                buffer.append(inputLine);
            }
            Log.d(LOGTAG, buffer.toString());
            responseCode = urlConnection.getResponseCode();
        } catch (Exception e) {
            Log.e(LOGTAG, "Error while trying to add bookmark: " + e.getMessage());
        } finally {
            // Disconnecting and closing run on success and failure alike.
            Log.i(LOGTAG, "disconnecting...");
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.d(LOGTAG, "Error closing InputStream");
                }
            }
        }
        
        return responseCode;
    }
    
}
