package app.channels;

import kotlin.collections.SetsKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import java.util.Set;

/**
 * Preferences edit that marks a profile as active, either alone or alongside those already active.
 */
public final class SetMembershipSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final ProfileRepository repository;
    public final boolean exclusive;
    public final String key;

    public SetMembershipSuspend(final ProfileRepository repository, final boolean exclusive, final String key, final Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.exclusive = exclusive;
        this.key = key;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final boolean exclusive = this.exclusive;
        final String key = this.key;
        final SetMembershipSuspend request = new SetMembershipSuspend(this.repository, exclusive, key, continuation);
        request.result = value;
        return request;
    }

    @Override
    public final Object invoke(final Object value, final Object value2) {
        final SetMembershipSuspend request = (SetMembershipSuspend) this.create((MutablePreferences) value, (Continuation) value2);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        final MutablePreferences mutable = (MutablePreferences) this.result;
        final ProfileRepository $this$invokeSuspend$receiver = this.repository;
        final Set activeServices = ProfileRepository.loadActiveServices($this$invokeSuspend$receiver, mutable);
        final String value = this.key;
        Set value2;
        // Exclusive mode replaces the active set with the single key, otherwise the key is added
        if (this.exclusive) {
            value2 = SetsKt.setOf(value);
        }
        else {
            value2 = SetsKt.plus(activeServices, value);
        }
        // Skips the write when nothing changes, for example a non-exclusive add of a key that is
        // already active.
        final boolean equals = value2.equals(activeServices);
        final Unit instance = Unit.INSTANCE;
        if (equals) {
            return instance;
        }
        // The current profile order is reloaded and saved together with the new active set.
        ProfileRepository.saveActiveProfile($this$invokeSuspend$receiver, mutable, value2, $this$invokeSuspend$receiver.loadProfileNames(mutable));
        return instance;
    }
}
