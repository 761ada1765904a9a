// Stand-in for the app's backend (not reachable here), on MockWebServer. GET api/splash/config
// answers {code, msg, data} around the banner config read from splash_config.json at each request;
// GET and HEAD /files/NAME serve the files of files/, with byte ranges as okdownload asks for them.
package backend;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Backend extends Dispatcher {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final File root;

    public Backend(File root) {
        this.root = root;
    }

    /** Serves root at the host and port of baseUrl (the app's base URL setting). */
    public static MockWebServer start(File root, String baseUrl) throws IOException {
        HttpUrl url = HttpUrl.get(baseUrl);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Backend(root));
        server.start(InetAddress.getByName(url.host()), url.port());
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        try {
            if (path.equals("/api/splash/config")) {
                String config = new String(Files.readAllBytes(new File(root, "splash_config.json").toPath()), StandardCharsets.UTF_8);
                return new MockResponse().setHeader("Content-Type", "application/json")
                        .setBody("{\"code\":200,\"msg\":\"ok\",\"data\":" + config + "}");
            }
            File file = new File(root, path.substring(1));
            if (path.startsWith("/files/") && file.isFile()) {
                return file(Files.readAllBytes(file.toPath()), request);
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse file(byte[] bytes, RecordedRequest request) {
        int from = 0;
        int to = bytes.length - 1;
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/octet-stream");
        String range = request.getHeader("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        if (request.getMethod().equals("HEAD")) {
            return response.setHeader("Content-Length", to - from + 1);
        }
        return response.setBody(new Buffer().write(bytes, from, to - from + 1));
    }
}
