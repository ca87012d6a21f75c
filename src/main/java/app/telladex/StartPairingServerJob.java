/*
 * Starts the pairing HTTP server for a PairingViewModel and publishes its address into that view
 * model's UI state. invokeSuspend first needs a local IPv4 address from LocalIpFinder. It then
 * tries ports 8090–8099, 8080–8089 and 9000–9009 in that order, keeps the first PairingHttpServer
 * whose construction and start() do not throw, and hands it over with setServer. It then writes an
 * http URL made of the address and the bound port into the state flow. Every path returns Unit,
 * and failures show up only in the logs.
 */
package app.telladex;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import actions.PairingAction;
import app.login.LocalIpFinder;
import callbacks.PairingCallback;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class StartPairingServerJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PairingViewModel viewModel;

    public StartPairingServerJob(PairingViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // invoke runs a fresh instance from create synchronously and ignores anything
        // invokeSuspend produces.
        StartPairingServerJob startPairingServerJob = (StartPairingServerJob) create(scope, (Continuation) completion);
        startPairingServerJob.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String localIp = LocalIpFinder.getLocalIpAddress();
        // Without a local address no URL can be built, so nothing is started, and neither the view
        // model nor its state is changed.
        if (localIp == null) {
            Log.w("MediaSettingsVM", "No local IPv4 interface — cannot start pairing server");
            return Unit.INSTANCE;
        }
        Log.i("MediaSettingsVM", "Local IP: ".concat(localIp));
        PairingViewModel viewModel = this.viewModel;
        // One callback and one action, both bound to the same view model, are shared by every port
        // attempt.
        PairingCallback pairingCallback = new PairingCallback(viewModel);
        PairingAction pairingAction = new PairingAction(viewModel);
        // IntRange includes both ends, so each range holds ten ports.
        IntRange firstRange = new IntRange(8090, 8099);
        IntRange secondRange = new IntRange(8080, 8089);
        ArrayList list;
        // Whichever branch runs, list ends up with 8090..8099 followed by 8080..8089, in that
        // order.
        if ((Object) firstRange instanceof Collection) {
            list = (ArrayList) CollectionsKt.plus((Collection) (Object) firstRange, secondRange);
        } else {
            list = new ArrayList<>();
            CollectionsKt.addAll(list, firstRange);
            CollectionsKt.addAll(list, secondRange);
        }
        // Appending 9000..9009 gives 30 candidates. For example, the first attempt uses 8090, the
        // eleventh 8080 and the twenty-first 9000.
        Iterator iterator = CollectionsKt.plus(list, new IntRange(9000, 9009)).iterator();
        // Try each candidate port in turn until the server binds
        PairingHttpServer server;
        while (true) {
            if (!iterator.hasNext()) {
                Log.e("StreamingPairing", "No ports available — pairing server did not start");
                server = null;
                break;
            }
            int port = ((Number) iterator.next()).intValue();
            Object result;
            try {
                // Construction and start() share one try block, so an exception from either one
                // marks this port as failed and the loop moves on.
                PairingHttpServer candidate = new PairingHttpServer(port, pairingCallback, pairingAction);
                result = candidate;
                candidate.start();
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            // Any result other than a Result.Failure is the started server. Otherwise the error is logged
            // and the loop moves to the next port.
            if (!(result instanceof Result.Failure)) {
                server = (PairingHttpServer) result;
                Log.i("StreamingPairing", "StreamingPairingServer bound on port " + port);
                break;
            }
            // If the failure carries no exception, the warning is skipped but the loop still
            // continues.
            Throwable error = ((Result.Failure) result).exception;
            if (error != null) {
                Log.w("StreamingPairing", "Port " + port + " not available: " + error.getMessage());
            }
        }
        // This point is reached only after all 30 candidates have failed, and then the state flow
        // is left untouched.
        if (server == null) {
            Log.e("MediaSettingsVM", "Pairing server failed to bind on any port");
            return Unit.INSTANCE;
        }
        // The server is stored before the URL is published, so the view model holds it by the time
        // the UI state shows the address.
        viewModel.setServer(server);
        // The port is read back from the socket, giving -1 if there is none.
        String pairingUrl = "http://" + localIp + ":" + server.getListeningPort() + "/";
        Log.i("MediaSettingsVM", "Pairing URL: " + pairingUrl);
        MutableStateFlow uiState = viewModel.getStateFlow();
        Object value;
        // Publish the pairing URL into the UI state with a compare-and-set retry
        while (!uiState.compareAndSet(value = uiState.getValue(), withPairingUrl((MediaSettingsState) value, pairingUrl))) {}
        return Unit.INSTANCE;
    }

    /** The state with pairingUrl set and every other field kept. */
    private static MediaSettingsState withPairingUrl(MediaSettingsState state, String pairingUrl) {
        // The first five arguments are copied from the current state, in the order copy expects,
        // and only the last one is replaced.
        return state.copy(state.getRealDebridKey(), state.getTorBoxKey(), state.getTmdbApiKey(), state.getLastValidation(), state.isLoaded(), pairingUrl);
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // The value argument is ignored. The only state carried into the new instance is the view
        // model.
        return new StartPairingServerJob(this.viewModel, continuation);
    }
}
