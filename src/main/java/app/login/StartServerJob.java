/*
 * Starts a local pairing server on the first free port from 8080 to 8089. It stores the server on
 * the view model and publishes the server's address into the login state. If no local IP is found
 * or every port fails, the state is left unchanged.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


public final class StartServerJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LoginViewModel model;

    public StartServerJob(LoginViewModel model, Continuation continuation) {
        super(2, continuation);
        this.model = model;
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
        ResultKt.throwOnFailure(result);
        String localIpAddress = LocalIpFinder.getLocalIpAddress();
        Unit unit = Unit.INSTANCE;
        if (localIpAddress != null) {
            LoginViewModel viewModel = this.model;
            // Created once and shared by every port attempt.
            SaveProfileAction saveProfileAction = new SaveProfileAction(viewModel, 1);
            // Each submission the server delivers is passed on to the view model's
            // applySubmission.
            Function1<PairingSubmission, Unit> dispatchingLambda = submission -> { viewModel.applySubmission(submission); return Unit.INSTANCE; };
            int port = 8080;
            PairingServer pairingServer;
            // Try ports 8080 to 8089 until a server starts
            while (true) {
                // Reached after ten failed attempts. A null server makes the job return without
                // touching the state.
                if (port >= 8090) {
                    pairingServer = null;
                    break;
                }
                try {
                    pairingServer = new PairingServer(port, (Function0) saveProfileAction, dispatchingLambda);
                    pairingServer.start();
                } catch (Throwable th) {
                    // The failure is wrapped and dropped, then the next port is tried. For
                    // example, if 8080 is busy and 8081 starts, the server listens on 8081.
                    ResultKt.createFailure(th);
                    port++;
                    continue;
                }
                break;
            }
            if (pairingServer == null) {
                return unit;
            }
            // The server is stored before its URL is published.
            viewModel.setServer(pairingServer);
            MutableStateFlow stateFlow = viewModel.getMutableState();
            // Asks the started server for its port instead of reusing the loop counter.
            int localPort = pairingServer.getListeningPort();
            String pairingUrl = "http://" + localIpAddress + ":" + localPort + "/";
            Object value;
            // Retry until the compare-and-set of the server address succeeds
            while (!stateFlow.compareAndSet(value = stateFlow.getValue(), ((LoginUiState) value).withPairingUrl(pairingUrl))) {
            }
        }
        return unit;
    }
}
