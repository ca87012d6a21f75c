package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import u4.g0_2;

import app.compose.support.DispatchingLambda;

/**
 * Starts a pairing server on the first port from 8080 to 8089 that accepts it, then publishes the
 * server's URL into the login state.
 */
public final class StartServerJob extends SuspendLambda implements Function2 {
    public final PairingViewModel model;

    public StartServerJob(PairingViewModel pairingViewModel, Continuation continuation) {
        super(2, continuation);
        this.model = pairingViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new StartServerJob(this.model, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        StartServerJob startServerJob = (StartServerJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        startServerJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        u2.a_2.R(result);
        String localIpAddress = LocalIpFinder.getLocalIpAddress();
        Unit unit = Unit.INSTANCE;
        // With no local address, no server is started and the state is left unchanged.
        if (localIpAddress != null) {
            PairingViewModel pairingViewModel = this.model;
            SaveProfileAction saveProfileAction = new SaveProfileAction(pairingViewModel, 1);
            DispatchingLambda dispatchingLambda = new DispatchingLambda(23, pairingViewModel);
            int i = 8080;
            PairingServer pairingServer;
            // Try ports 8080 to 8089 until a server starts
            while (true) {
                // 8090 is excluded, so there are ten attempts. If every one fails, the job returns
                // without storing a server or a URL.
                if (i >= 8090) {
                    pairingServer = null;
                    break;
                }
                try {
                    pairingServer = new PairingServer(i, saveProfileAction, dispatchingLambda);
                    pairingServer.start();
                } catch (Throwable th) {
                    u2.a_2.y(th);
                    i++;
                    continue;
                }
                break;
            }
            if (pairingServer == null) {
                return unit;
            }
            // The server is stored before its URL is published.
            pairingViewModel.server = pairingServer;
            g0_2 stateFlow = pairingViewModel.mutableState;
            int localPort = pairingServer.serverSocket == null ? -1 : pairingServer.serverSocket.getLocalPort();
            String sb = "http://" + localIpAddress + ":" + localPort + "/";
            Object value;
            // Retry until the compare-and-set of the server address succeeds
            while (!stateFlow.k(value = stateFlow.getValue(), LoginUiState.copy$default((LoginUiState) value, null, null, null, null, null, null, null, false, false, sb, false, null, null, false, false, null, 65023))) {
            }
        }
        return unit;
    }
}
