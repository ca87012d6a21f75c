/*
 * Handles one login setup request without suspending. A non-null service name starts a profile
 * load as a separate coroutine in the view model scope. A null name atomically swaps the login
 * state for a reset copy.
 */
package app.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.flow.MutableStateFlow;

import androidx.lifecycle.ViewModelKt;

/**
 * One-shot coroutine body. A non-null serviceName loads that profile; a null one resets the login
 * state to its defaults.
 */
public final class ConnectJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String serviceName;
    public final LoginViewModel model;

    public ConnectJob(Continuation continuation, String serviceName, LoginViewModel model) {
        super(2, continuation);
        this.serviceName = serviceName;
        this.model = model;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Builds a fresh job bound to the given continuation and keeps the same captured name and
        // model. The incoming value is ignored.
        return new ConnectJob(continuation, this.serviceName, this.model);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ConnectJob connectJob = (ConnectJob) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its return value is dropped and Unit is returned directly.
        connectJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        LoginViewModel viewModel = this.model;
        String serviceName = this.serviceName;
        if (serviceName != null) {
            MutableStateFlow stateFlow = viewModel.getMutableState();
            // Only load the profile when it is not already being edited
            if (!((LoginUiState) stateFlow.getValue()).isEditMode() || !((LoginUiState) stateFlow.getValue()).getProfileName().equals(serviceName)) {
                // For example, in edit mode with profile "A", a request for "A" is skipped but "B"
                // starts a load. This job returns without waiting for that load to finish.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new LoadProfileCoroutine(serviceName, viewModel).invoke(scope, continuation));
            }
        } else {
            MutableStateFlow stateFlow = viewModel.getMutableState();
            // The reset copy carries over the pairing URL, submitting flag and submit status. A
            // failed compareAndSet means another writer changed the state first, so the copy is
            // rebuilt from the newer value instead of overwriting it.
            Object value;
            // Retry until the compare-and-set of the reset state succeeds
            while (!stateFlow.compareAndSet(value = stateFlow.getValue(), ((LoginUiState) value).copy(SyncSource.Xtream, "", "", "", "", "", "", true, true, ((LoginUiState) value).getPairingUrl(), ((LoginUiState) value).getSubmitting(), ((LoginUiState) value).getSubmitStatus(), null, false, false, null))) {
            }
        }
        return Unit.INSTANCE;
    }
}
