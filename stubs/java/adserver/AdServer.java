// Stand-in for the ad server (ad list, images, event upload): a local HTTP server that serves the
// files of a data folder and records every request. No canned answers.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer {

    public static final class Request {
        public final String method, path, body;
        /** Header names in lower case, first value only. */
        public final Map<String, String> headers;

        private Request(String method, String path, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers = Collections.unmodifiableMap(headers);
        }
    }

    private final File mDataDir;
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
    private volatile int mPostStatus = 200;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public AdServer(File dataDir) {
        mDataDir = dataDir;
    }

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "AdServer");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    public void setPostStatus(int status) {
        mPostStatus = status;
    }

    public List<Request> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    public void clearRequests() {
        mRequests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> {
                if (!values.isEmpty()) {
                    headers.put(name.toLowerCase(), values.get(0));
                }
            });
            mRequests.add(new Request(method, path, body, headers));

            if ("POST".equals(method)) {
                send(exchange, mPostStatus, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"GET".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            File file = resolve(path);
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = file.getName().endsWith(".png") ? "image/png" : "application/json";
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    /**
     * The file under the data folder for this path, or null if it is missing or lies outside.
     */
    private File resolve(String path) throws IOException {
        File root = mDataDir.getCanonicalFile();
        File file = new File(root, path == null ? "" : path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            return null;
        }
        return file;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
