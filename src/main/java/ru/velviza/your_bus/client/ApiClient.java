/*
 * Fetches one URL with a blocking GET and returns the whole body, decoded as UTF-8, wrapped in a
 * Response. Each call opens its own connection and disconnects it, so an instance holds nothing
 * but the URL.
 */
package ru.velviza.your_bus.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET of a whole URL. Any failure, including a status other than 200, throws.
 */
public class ApiClient {
    /**
     * The limit applies separately to connecting and to each read, so a slow stream can take
     * longer than this in total.
     */
    private static final int TIMEOUT_MS = 15000;
    private String mUrl;

    public ApiClient(String url) {
        mUrl = url;
    }

    public Response get() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getResponseCode sends the request, and any status but 200 becomes an IOException
            // before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + mUrl);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns 0 only for an empty buffer, so the test > 0 stops at end of stream,
            // when read returns -1.
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            return new Response(body.toString("UTF-8"));
        } finally {
            // This runs on both the success path and the error path, after the body has been fully
            // copied.
            connection.disconnect();
        }
    }
}
