/*
 * Exposes one computed state, built by ScrollSync.computedStateOf from a StateInitializer given
 * the capacity.
 */
package app.state;

import runtime.ComputedState;
import runtime.ScrollSync;

public final class StateStore implements StateHolder {
    public final ComputedState state;

    public StateStore(int capacity) {
        state = ScrollSync.computedStateOf(new StateInitializer(capacity));
    }
}
