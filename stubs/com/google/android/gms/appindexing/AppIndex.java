/* Stand-in for Google app indexing (no registry serves it): the client keeps the action being viewed. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Object API = new Object();

    public static final class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) {
            client.current = action;
        }

        public static void end(GoogleApiClient client, Action action) {
            if (client.current == action) client.current = null;
        }
    }
}
