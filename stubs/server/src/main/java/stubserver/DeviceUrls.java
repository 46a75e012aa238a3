package stubserver;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Part of the host, not of the app: on a device, HttpURLConnection percent-encodes the characters of a URL that may
 * not stand in a request line (Chinese search words in a query, spaces), while the JDK's sends them raw and its
 * server refuses the request. This gives the JVM's http/https URLs the device's behaviour, so the app's own
 * request code reaches the replacement server as it reaches its servers on a phone.
 */
final class DeviceUrls {

    private static boolean installed;

    private DeviceUrls() {
    }

    static synchronized void install() {
        if (installed) return;
        installed = true;
        try {
            Method defaults = URL.class.getDeclaredMethod("getURLStreamHandler", String.class);
            defaults.setAccessible(true);
            URLStreamHandler http = (URLStreamHandler) defaults.invoke(null, "http");
            URLStreamHandler https = (URLStreamHandler) defaults.invoke(null, "https");
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new Encoding(http, 80)
                    : "https".equals(protocol) ? new Encoding(https, 443) : null);
        } catch (Error | ReflectiveOperationException | RuntimeException e) {
            StubServer.log("URLs stay as the JVM sends them: " + e);
        }
    }

    static String encode(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>') out.append(String.format("%%%02X", c));
            else out.append((char) c);
        }
        return out.toString();
    }

    private static final class Encoding extends URLStreamHandler {
        private final URLStreamHandler base;
        private final int port;

        Encoding(URLStreamHandler base, int port) {
            this.base = base;
            this.port = port;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return new URL(null, encode(u.toExternalForm()), base).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return new URL(null, encode(u.toExternalForm()), base).openConnection(p);
        }

        @Override
        protected int getDefaultPort() {
            return port;
        }
    }
}
