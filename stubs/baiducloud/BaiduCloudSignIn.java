// Stand-in for the Baidu cloud sign-in service (an outside service, not rebuilt): who is signed in, asked of the address the settings give.
package baiducloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The service answers GET /account at "baidu.signin.address" (default 127.0.0.1) : "baidu.signin.port"
 * (default 18092) with the signed-in account's name, or an empty body when no one is signed in. Nothing
 * listens there by default, so the service cannot be reached.
 */
public class BaiduCloudSignIn {

    private static final int TIMEOUT = 5000;

    /**
     * @return the signed-in account, or null when no one is signed in
     * @throws IOException when the service cannot be reached or does not answer 200
     */
    public static String getAccount() throws IOException {
        URL url = new URL("http", System.getProperty("baidu.signin.address", "127.0.0.1"),
                Integer.parseInt(System.getProperty("baidu.signin.port", "18092")), "/account");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Baidu sign-in answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String account = out.toString("UTF-8").trim();
            return account.isEmpty() ? null : account;
        } finally {
            conn.disconnect();
        }
    }
}
