package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's APK downloads (DownLoadService, not the real service): GET
 * /download/NAME answers, for a NAME listed in stubs/data/apks.json, a zip archive (the form of an
 * APK) holding one stored entry of the listed size, filled with bytes seeded by NAME; other names
 * get 404.
 */
public class ApkHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject apks = WeatherServer.data("apks.json");
        if (!apks.has(name)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject apk = apks.getAsJsonObject(name);
        byte[] content = new byte[apk.get("size").getAsInt()];
        new Random(name.hashCode()).nextBytes(content);
        ByteArrayOutputStream archive = new ByteArrayOutputStream(content.length + 1024);
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry(apk.get("entry").getAsString()));
            zip.write(content);
            zip.closeEntry();
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, archive.size());
        try (OutputStream out = exchange.getResponseBody()) {
            archive.writeTo(out);
        }
    }
}
