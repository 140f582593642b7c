/*
 * Runs one GET on a background thread against a base URL plus a path, and lets the callback parse
 * the body on that same thread. It then delivers the parsed object to onAsyncTaskComplete on the
 * main thread. The base URL is static, resolved once and shared by every instance. A cancelled
 * task or a collected callback gets no delivery.
 */
package ru.velviza.your_bus.client;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class AsyncApiClient extends AsyncTask<String, Void, Object> {

    private final static String MAIN_DOMAIN = "https://transit-api.example";
    private final static String NEW_DOMAIN = "https://new.transit-api.example";
    private static String mBaseUrl = MAIN_DOMAIN;
    private static boolean mIsApiDetected = false;
    private final WeakReference<AsyncApiClientCallback> mCallback;

    public AsyncApiClient(AsyncApiClientCallback callback) {
        super();
        mCallback = new WeakReference<>(callback);
    }

    @Override
    protected Object doInBackground(String... paths) {
        Object result = null;
        try {
            String baseUrl = GetBaseUrl();
            Response response = new ApiClient(baseUrl + paths[0]).get();
            if (!isCancelled()) {
                AsyncApiClientCallback callback = mCallback.get();
                if (callback != null) {
                    // Parsing runs here on the background thread; its return value becomes
                    // onPostExecute's result.
                    return callback.onAsyncTaskParseResponse(response.getResponse());
                }
            }
        } catch (Exception e) {
            // Any failure, including one in parsing, reaches onAsyncTaskComplete as null.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (!isCancelled()) {
            AsyncApiClientCallback callback = mCallback.get();
            if (callback != null) {
                callback.onAsyncTaskComplete(result);
            }
        }
    }

    /**
     * The first call sets the base URL and the flag: MAIN_DOMAIN, unless the system property
     * "your_bus.api_url" points the app at another server.
     */
    public String GetBaseUrl() {
        // If getProperty throws, the flag stays false and the next call tries again.
        if (!mIsApiDetected) {
            try {
                mBaseUrl = System.getProperty("your_bus.api_url", MAIN_DOMAIN);
                mIsApiDetected = true;
            } catch (Exception e) {}
        }
        return mBaseUrl;
    }
}
