// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served
// in a form Maven can use), with Play Games as its only API. connect() succeeds while a player is
// signed in on the device (GamesDevice) and the client then acts for that player until it is
// disconnected; otherwise it fails with SIGN_IN_REQUIRED. Both are told later on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.Choreographer;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesDevice;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called here; the library calls it when the connection to the service drops.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connecting;

    private GoogleApiClient() {
    }

    public void connect() {
        if (connecting || isConnected()) {
            return;
        }
        connecting = true;
        // The service answers over IPC, after the screen's first frame has been laid out.
        final Runnable answer = new Runnable() {
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (GamesDevice.connect(GoogleApiClient.this)) {
                    // No notification started the app, so there is no match in the hint.
                    callbacks.onConnected(null);
                } else {
                    // Every failure is SIGN_IN_REQUIRED here; the library can also report codes
                    // such as SERVICE_MISSING or NETWORK_ERROR.
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            }
        };
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            public void doFrame(long frameTimeNanos) {
                GamesDevice.post(answer);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        GamesDevice.disconnect(this);
    }

    public boolean isConnected() {
        return GamesDevice.clients.containsKey(this);
    }

    public static final class Builder {

        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        /** Play Games (Games.API) is the only API here. */
        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
