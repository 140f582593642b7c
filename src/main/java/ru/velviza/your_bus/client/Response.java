package ru.velviza.your_bus.client;

/**
 * Body of one HTTP answer as text.
 */
public class Response {
    private String mResponse;

    public Response(String response) {
        mResponse = response;
    }

    public String getResponse() {
        return mResponse;
    }
}
