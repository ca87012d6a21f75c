package app.channels;

import core.Unit;
import coroutineimpl.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import preferences.Emitter;
import results.CoroutineResultUtil;

/**
 * Preferences edit that writes the given string as the Real-Debrid key. It never removes the
 * entry.
 */
public final class ClearSuspend extends SuspendLambda implements Function2 {
    public Object result;
    public final String key;

    public ClearSuspend(final String key, final Continuation continuation) {
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final ClearSuspend request = new ClearSuspend(this.key, continuation);
        request.result = value;
        return request;
    }

    @Override
    public final Object invoke(final Object value, final Object value2) {
        final ClearSuspend request = (ClearSuspend) this.create((Emitter) value, (Continuation) value2);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineResultUtil.throwOnFailure(obj);
        final Emitter emitter = (Emitter) this.result;
        // Overwrites any earlier key with the value exactly as passed.
        emitter.set(SecretsRepository.realDebridKeyPref, this.key);
        return Unit.INSTANCE;
    }
}
