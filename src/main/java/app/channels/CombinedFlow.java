/*
 * A Flow with two shapes picked by kind. The first constructor keeps a UserOrderStore and a
 * profile name; collect for kinds 0 and 1 collects upstream through an OrderLookup built from the
 * downstream collector, the store, the name and the kind. The second constructor sets kind 2, and
 * collect then combines upstream with a second flow through a three-argument suspend transform.
 * The shared fields other and key are loosely typed so both shapes fit, and each branch casts them
 * back. collect passes COROUTINE_SUSPENDED through when the inner collection suspends and returns
 * Unit otherwise.
 */
package app.channels;

import core.Unit;
import coroutineimpl.SuspendLambda;
import coroutines.Continuation;
import flow.CombineTransform;
import flow.Flow;
import flow.FlowCollector;
import flow.NullArrayFactory;
import functions.Function3;
import intrinsics.CoroutineSingletons;
import java.io.Serializable;
import v4.Combine;

public final class CombinedFlow implements Flow {
    public final int kind;
    public final Object other;
    public final Serializable key;
    public final Flow upstream;

    public CombinedFlow(final Flow upstream, final UserOrderStore other, final String key, final int kind) {
        this.kind = kind;
        this.upstream = upstream;
        this.other = other;
        this.key = key;
    }

    public CombinedFlow(final Flow upstream, final Flow other, final Function3 value) {
        this.kind = 2;
        this.upstream = upstream;
        this.other = other;
        // The transform must be a SuspendLambda, because this cast throws ClassCastException for
        // any other Function3.
        this.key = (SuspendLambda) value;
    }

    @Override
    public final Object collect(final FlowCollector collector, final Continuation continuation) {
        final Object instance = Unit.INSTANCE;
        final Serializable key = this.key;
        final Object other = this.other;
        final Flow upstream = this.upstream;
        // Kinds 0 and 1 look up the order store by key; any other kind combines the two flows
        switch (this.kind) {
            case 0: {
                final String profileName = (String) key;
                final UserOrderStore store = (UserOrderStore) other;
                final Object outcome = upstream.collect(new OrderLookup(collector, store, profileName, 0), continuation);
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : instance;
            }
            case 1: {
                final String profileName = (String) key;
                final UserOrderStore store = (UserOrderStore) other;
                final Object outcome = upstream.collect(new OrderLookup(collector, store, profileName, 1), continuation);
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : instance;
            }
            default: {
                // Upstream is placed before the other flow, and combineInternal receives them in
                // this array order.
                final Flow[] array = { upstream, (Flow) other };
                final NullArrayFactory default_ = NullArrayFactory.INSTANCE;
                final SuspendLambda transform = (SuspendLambda) key;
                final Object outcome = Combine.combineInternal(continuation, default_, new CombineTransform((Function3) transform, null), collector, array);
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : instance;
            }
        }
    }
}
