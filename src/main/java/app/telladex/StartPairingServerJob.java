package app.telladex;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import actions.PairingAction;
import app.login.LocalIpFinder;
import callbacks.PairingCallback;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import u4.g0_2;

/**
 * Runs once per coroutine start and never suspends: it finds a local IP, binds the first free
 * candidate port, then publishes the pairing URL.
 */
public final class StartPairingServerJob extends SuspendLambda implements Function2 {
    public final PairingViewModel viewModel;

    public StartPairingServerJob(PairingViewModel pairingViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = pairingViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh copy is built through create for each call, and it is run directly with Unit.
        // Its result is dropped, so the caller always gets Unit.
        StartPairingServerJob startPairingServerJob = (StartPairingServerJob) create(obj, (Continuation) obj2);
        startPairingServerJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        u2.a_2.R(obj);
        String localIp = LocalIpFinder.getLocalIpAddress();
        // Without a local IP there is no usable URL, so neither pairingServer nor uiState is
        // touched.
        if (localIp == null) {
            Log.w("MediaSettingsVM", "No local IPv4 interface — cannot start pairing server");
            return Unit.INSTANCE;
        }
        Log.i("MediaSettingsVM", "Local IP: ".concat(localIp));
        PairingViewModel viewModel = this.viewModel;
        PairingCallback pairingCallback = new PairingCallback(7, viewModel);
        PairingAction pairingAction = new PairingAction(9, viewModel);
        l4.g_2 firstRange = new l4.g_2(8090, 8099, 1);
        l4.g_2 secondRange = new l4.g_2(8080, 8089, 1);
        ArrayList list;
        if ((Object) firstRange instanceof Collection) {
            list = T3.n_2.O0((Collection) (Object) firstRange, secondRange);
        } else {
            list = new ArrayList<>();
            T3.t_2.u0(list, firstRange);
            T3.t_2.u0(list, secondRange);
        }
        // Ports are tried in the iterator's order, and later candidates are never tried once one
        // starts. If every attempt fails, server stays null.
        Iterator iterator = T3.n_2.O0(list, new l4.g_2(9000, 9009, 1)).iterator();
        // Try each candidate port in turn until the server binds
        PairingServer server;
        while (true) {
            if (!iterator.hasNext()) {
                Log.e("StreamingPairing", "No ports available — pairing server did not start");
                server = null;
                break;
            }
            int port = ((Number) iterator.next()).intValue();
            Object result;
            try {
                PairingServer candidate = new PairingServer(port, pairingCallback, pairingAction);
                // This is assigned before start() so a throw replaces it in the catch.
                result = candidate;
                candidate.start();
            } catch (Throwable th) {
                result = u2.a_2.y(th);
            }
            // Any result other than an S3.m_2 is the started server. Otherwise the error is logged
            // and the loop moves to the next port.
            if (!(result instanceof S3.m_2)) {
                server = (PairingServer) result;
                Log.i("StreamingPairing", "StreamingPairingServer bound on port " + port);
                break;
            }
            Throwable error = S3.n_2.a(result);
            if (error != null) {
                Log.w("StreamingPairing", "Port " + port + " not available: " + error.getMessage());
            }
        }
        // pairingServer keeps its old value when nothing bound.
        if (server == null) {
            Log.e("MediaSettingsVM", "Pairing server failed to bind on any port");
            return Unit.INSTANCE;
        }
        viewModel.pairingServer = server;
        // The port is read back from the socket, giving -1 if serverSocket is null.
        String pairingUrl = "http://" + localIp + ":" + (server.serverSocket == null ? -1 : server.serverSocket.getLocalPort()) + "/";
        Log.i("MediaSettingsVM", "Pairing URL: " + pairingUrl);
        // The URL goes in only after pairingServer is set. Each retry copies from a freshly read
        // value, so other fields changed meanwhile are kept.
        g0_2 uiState = viewModel.uiState;
        Object value;
        // Publish the pairing URL into the UI state with a compare-and-set retry
        while (!uiState.k(value = uiState.getValue(), PairingUiState.copy$default((PairingUiState) value, null, null, null, pairingUrl, 31))) {}
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return new StartPairingServerJob(this.viewModel, continuation);
    }
}
