package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import r4.A_2;

import u4.g0_2;

import androidx.lifecycle.Q_2;

/**
 * One-shot coroutine body. A non-null host loads that profile; a null host resets the login state
 * to its defaults.
 */
public final class ConnectJob extends SuspendLambda implements Function2 {
    public final String host;
    public final PairingViewModel model;

    public ConnectJob(Continuation continuation, String str, PairingViewModel pairingViewModel) {
        super(2, continuation);
        this.host = str;
        this.model = pairingViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ConnectJob(continuation, this.host, this.model);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ConnectJob connectJob = (ConnectJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body runs straight through without suspending, so invoke returns Unit as soon as
        // invokeSuspend has finished.
        connectJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        u2.a_2.R(result);
        PairingViewModel pairingViewModel = this.model;
        String str = this.host;
        if (str != null) {
            g0_2 stateFlow = pairingViewModel.mutableState;
            // Only load the profile when it is not already being edited
            if (!((LoginUiState) stateFlow.getValue()).isEditMode || !((LoginUiState) stateFlow.getValue()).profileName.equals(str)) {
                A_2.u(Q_2.g(pairingViewModel), null, null, new LoadProfileCoroutine(null, str, pairingViewModel), 3);
            }
        } else {
            g0_2 stateFlow2 = pairingViewModel.mutableState;
            Object value;
            // Retry until the compare-and-set of the reset state succeeds
            while (!stateFlow2.k(value = stateFlow2.getValue(), LoginUiState.copy$default((LoginUiState) value, LoginMode.DEFAULT, "", "", "", "", "", "", true, true, null, false, null, null, false, false, null, 3584))) {
            }
        }
        return Unit.INSTANCE;
    }
}
