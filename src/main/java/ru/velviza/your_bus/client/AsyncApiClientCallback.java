/*
 * Caller hooks: notice before a request, background parsing, main-thread result delivery.
 */
package ru.velviza.your_bus.client;

public interface AsyncApiClientCallback {
    public void onAsyncTaskBeforeStart();
    public Object onAsyncTaskParseResponse(String response);
    public void onAsyncTaskComplete(Object result);
}
