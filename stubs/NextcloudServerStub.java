/*
 * Stand-in for a Nextcloud server's Bookmarks REST API: HTTPS on localhost, one user, bookmarks in memory.
 * Alone, from the project's folder: java stubs/NextcloudServerStub.java PORT USER PASSWORD
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NextcloudServerStub {

    public final List<String> bookmarks = new CopyOnWriteArrayList<>();
    private final String authorization;
    private final HttpsServer server;

    /** Port 0 picks a free port. */
    public NextcloudServerStub(int port, String user, String password) throws Exception {
        char[] storePassword = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(KeyStore.getInstance(new File("stubs/localhost.p12"), storePassword), storePassword);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/apps/bookmarks/public/rest/v2/bookmark", this::handle);
        server.start();
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        // Only a url parameter in the query is read here, while the real API also accepts it in a
        // form body.
        String url = query.startsWith("url=") ? URLDecoder.decode(query.substring(4), "UTF-8") : "";
        byte[] body = ("{\"status\":\"success\",\"item\":{\"url\":\"" + url + "\"}}").getBytes("UTF-8");
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.sendResponseHeaders(401, -1);
        } else if (!exchange.getRequestMethod().equals("POST")) {
            // Any other method gets 200 and no body here, whereas the real API answers GET with a
            // JSON list of bookmarks.
            exchange.sendResponseHeaders(200, -1);
        } else if (url.matches("https?://[^\\s\"]+")) { // no quote or space to break the JSON
            bookmarks.add(url);
            System.out.println("stored bookmark " + url);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } else {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("serving " + new NextcloudServerStub(Integer.parseInt(args[0]), args[1], args[2]).url());
    }
}
