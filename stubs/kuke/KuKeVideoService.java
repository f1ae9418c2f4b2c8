// Stand-in for the KuKe cinema video service (an outside service, not rebuilt): its home page, asked of the address the settings give.
package kuke;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The service answers GET / at "kuke.address" (default 127.0.0.1) : "kuke.port" (default 18091) with its home
 * page as text. Nothing listens there by default, so the service cannot be reached.
 */
public class KuKeVideoService {

    private static final int TIMEOUT = 5000;

    /**
     * @return the service's home page
     * @throws IOException when the service cannot be reached or does not answer 200
     */
    public static String getHomePage() throws IOException {
        URL url = new URL("http", System.getProperty("kuke.address", "127.0.0.1"),
                Integer.parseInt(System.getProperty("kuke.port", "18091")), "/");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("KuKe answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
