// Stand-in for the analytics service's configuration (analytics is not rebuilt here): it keeps
// the key it is given and checks nothing.
package com.yandex.metrica;

public class YandexMetricaConfig {
    private final String mApiKey;

    private YandexMetricaConfig(String apiKey) {
        mApiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String mApiKey;

        Builder(String apiKey) {
            mApiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(mApiKey);
        }
    }
}
