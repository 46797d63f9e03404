// Stand-ins for the app's outside services: starts the dispatch server (DispatchServer) and serves the
// company logo over HTTP; not the real services. Data: stubs/data (on the test class path).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandIns {
    public static final int LOGO_PORT = 80;
    private static boolean logoStarted;

    private StandIns() {
    }

    /** Starts the dispatch server (port 38001) and the logo server (port 80); later calls do nothing. */
    public static void start() {
        DispatchServer.start();
        startLogoServer();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stubs: dispatch on " + DispatchServer.PORT + ", logo on " + LOGO_PORT);
        Thread.currentThread().join();
    }

    /** HTTP: the logo image at the path of each company's logo URL, a short page at its link URL, else 404. */
    static synchronized void startLogoServer() {
        if (logoStarted) return;
        logoStarted = true;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(LOGO_PORT), 0);
            http.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                int code = 404;
                String type = "text/plain";
                byte[] body = "not found".getBytes(UTF_8);
                for (String[] c : table("/company.txt")) {
                    if (path.equals(URI.create(c[1]).getPath())) {
                        code = 200;
                        type = "image/png";
                        body = bytes("/logo.png");
                    } else if (path.equals(URI.create(c[5]).getPath())) {
                        code = 200;
                        type = "text/html; charset=utf-8";
                        body = ("<html><body>" + c[2] + " " + c[3] + "</body></html>").getBytes(UTF_8);
                    }
                }
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(code, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread t = new Thread(http::start);
            t.setDaemon(true);
            t.start();
            t.join();
        } catch (IOException e) { // e.g. already bound by an earlier start under another class loader
            System.err.println("stubs: logo server not started on port " + LOGO_PORT + ": " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Rows of a tab-separated data file on the class path ("/name.txt"); '#' lines are comments. */
    static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(bytes(name), UTF_8).split("\r?\n"))
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
        return rows;
    }

    static byte[] bytes(String name) {
        try (InputStream in = StandIns.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("stubs: data file missing: " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
