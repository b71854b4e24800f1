package com.raltedex.hybrid;

import com.raltedex.hybrid.common.H5DownLoadManager;
import com.raltedex.hybrid.model.down.VideoDownLoadModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * An HTTP server on 127.0.0.1 around each download test: every path but /error* serves the
 * same bytes, honouring "bytes=N-" ranges. Up to half the bytes go at once and the rest slowly,
 * so that a download is still running when a test pauses, queues or watches it; while hold is
 * set, the rest goes a byte at a time. xUtils keeps the application of the first test, so all
 * tests share its cache dir: each test starts on an empty one. Downloads that run together get
 * ids of different lengths, as xUtils locks each by a hash of its path that, on Robolectric's
 * long temp paths, tells apart only paths of different lengths.
 */
public class LoopbackServer extends ExternalResource {

    public final byte[] body = new byte[64 * 1024];
    /** The RANGE header of each request, or "null". */
    public final List<String> ranges = new CopyOnWriteArrayList<String>();
    public volatile boolean hold;
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        H5DownLoadManager.getInstance().initCacheDir();
        for (File file : H5DownLoadManager.getInstance().getCacheDir().listFiles()) {
            file.delete();
        }
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31 + 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public VideoDownLoadModel video(String id, String path) {
        VideoDownLoadModel model = new VideoDownLoadModel();
        model.setVideo_id(id);
        model.setVideo_cache_url(url(path));
        model.setVideo_title("video " + id);
        return model;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        try (OutputStream out = exchange.getResponseBody()) {
            if (exchange.getRequestURI().getPath().startsWith("/error")) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // no keep-alive: the JDK's cleaner would drain a cancelled download's slow rest first
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            int half = Math.max(from, body.length / 2);
            out.write(body, from, half - from);
            out.flush();
            for (int i = half; i < body.length; ) {
                Thread.sleep(50);
                int length = hold ? 1 : Math.min(1024, body.length - i);
                out.write(body, i, length);
                out.flush();
                i += length;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper, where xUtils posts its callbacks, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
