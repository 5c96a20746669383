/*
 * Stand-in for Google Play services location (part 1 of 2): a Robolectric shadow of
 * GoogleApiClient.Builder. Play services is a device service that isn't there under Robolectric, so
 * a real client never connects. The client built here connects at once: connect() posts the
 * connection to the main looper, where the client becomes connected and onConnected reaches the
 * callbacks. Registered for every run in
 * src/test/resources/robolectric.properties (README).
 */
package stubs.gms;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Builds a client whose connect() posts a step to the main looper that marks it connected and
 * calls each registered callback's onConnected with null; the builder's other settings are not
 * passed on.
 */
@Implements(GoogleApiClient.Builder.class)
public class ShadowGoogleApiClientBuilder {

    @RealObject
    private GoogleApiClient.Builder realBuilder;

    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

    @Implementation
    public GoogleApiClient.Builder addConnectionCallbacks(@NonNull GoogleApiClient.ConnectionCallbacks callback) {
        callbacks.add(callback);
        return realBuilder;
    }

    @Implementation
    public GoogleApiClient build() {
        return new Client(callbacks);
    }

    /** A client that is connected as soon as it is asked to connect. */
    static class Client extends GoogleApiClient {

        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        Client(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void reconnect() {
            connect();
        }

        @Override
        public ConnectionResult blockingConnect() {
            // Unlike the library's blockingConnect, which waits for the connection, this returns
            // success before the posted step runs, so isConnected stays false until the main
            // looper runs it.
            connect();
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public boolean hasConnectedApi(@NonNull Api<?> api) {
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(@NonNull Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(@NonNull FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(@NonNull ConnectionCallbacks callback) {
            callbacks.add(callback);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks callback) {
            return callbacks.contains(callback);
        }

        @Override
        public void unregisterConnectionCallbacks(@NonNull ConnectionCallbacks callback) {
            callbacks.remove(callback);
        }

        /**
         * Failure listeners are dropped here, unlike in the library client.
         */
        @Override
        public void registerConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(@NonNull OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
