/* Stand-in for Google Play services' API client (no registry serves it): keeps the action being viewed and
 * tells whether it is connected. */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public Object current;
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
