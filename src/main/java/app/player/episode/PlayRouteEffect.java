/*
 * A suspend block that reads the resolved playback URL from the screen state. When a URL is
 * present, it clears the view model's state through a compare-and-set loop and then navigates to a
 * player route for that URL. It has no suspension point and returns the unit value on both paths.
 * invoke makes a fresh copy bound to the given continuation via create and runs it immediately.
 */
package app.player.episode;

import app.common.CoroutineResultUtil;
import com.player.janky.ui.nav.Route;
import continuations.BaseSuspendLambda;
import coroutines.ContinuationHandle;
import flow.MutableValueStream;
import functions.BinaryFunction;
import functions.Callback;
import intrinsics.SuspendState;
import lang.UnitValue;
import runtime.MutableStateFlag;
import scope.ScopeHandle;

public final class PlayRouteEffect extends BaseSuspendLambda implements BinaryFunction {
    // region fields
    public final MutableStateFlag viewModelState;
    public final SourcesViewModel viewModel;
    public final Callback onNavigate;
    // endregion fields
    // region constructors
    public PlayRouteEffect(MutableStateFlag viewModelState, SourcesViewModel viewModel, Callback onNavigate, ContinuationHandle continuation) {
        super(2, continuation);
        this.viewModelState = viewModelState;
        this.viewModel = viewModel;
        this.onNavigate = onNavigate;
    }
    // endregion constructors

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle continuation) {
        return new PlayRouteEffect(this.viewModelState, this.viewModel, this.onNavigate, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((PlayRouteEffect) create((ScopeHandle) p1, (ContinuationHandle) p2)).invokeSuspend(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        CoroutineResultUtil.throwOnFailure($result);
        String url = ((SourceSelectState) this.viewModelState.getValue()).resolvedUrl;
        // A null URL means nothing is resolved yet, so the block returns without touching state or
        // navigating.
        if (url == null) {
            return UnitValue.INSTANCE;
        }

        MutableValueStream uiState;
        Object value;
        // clear the resolved playback state before navigating
        do {
            // Retries until compareAndSet wins, so an update made between getValue and the swap is
            // not overwritten.
            uiState = this.viewModel.uiState;
        } while (!uiState.compareAndSet(value = uiState.getValue(), SourceSelectState.copy((SourceSelectState) value, null, null, null, false, false, null, null, 95)));
        // Navigation runs only after the loop has committed the copied state.
        Route.Player route = new Route.Player(url, false);
        Callback callback = this.onNavigate;
        callback.invoke(route);
        return UnitValue.INSTANCE;
    }
}
