/*
 * Stand-in for the Facebook SDK (sign-in, Graph "me", share and app events are an outside
 * service that can't be had here): only the members the Gameboss SDK calls.
 * The answer of a Graph request: an error, or none, and the connection it came over.
 */
package com.facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphResponse {
    private final FacebookException error;
    private final HttpURLConnection connection;

    GraphResponse(URL url, final FacebookException error) {
        this.error = error;
        this.connection = new HttpURLConnection(url) {
            @Override
            public int getResponseCode() {
                return error == null ? HTTP_OK : HTTP_BAD_REQUEST;
            }

            @Override
            public void connect() throws IOException {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }

    public FacebookException getError() {
        return error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
