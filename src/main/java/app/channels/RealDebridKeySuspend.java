/*
 * Wraps a preferences edit as a two-argument suspend function. invoke makes a fresh copy through
 * create, which holds the preferences in result, and then runs that copy's body at once. The body
 * writes key under SecretsRepository's Real-Debrid preference and never suspends, so each call
 * finishes before it returns Unit.
 */
package app.channels;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Preferences edit that writes the given string as the Real-Debrid key. It never removes the
 * entry.
 */
public final class RealDebridKeySuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final String key;

    public RealDebridKeySuspend(final String key, final Continuation continuation) {
        // Arity 2 covers the preferences and the completion continuation.
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final RealDebridKeySuspend request = new RealDebridKeySuspend(this.key, continuation);
        // result holds the preferences for invokeSuspend to read; it is not a resume value.
        request.result = value;
        return request;
    }

    @Override
    public final Object invoke(final Object preferences, final Object completion) {
        final RealDebridKeySuspend request = (RealDebridKeySuspend) this.create((MutablePreferences) preferences, (Continuation) completion);
        final Unit instance = Unit.INSTANCE;
        // Unit stands for a successful resume, and the body's return value is dropped.
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        // A failure result is rethrown here, before anything is written.
        ResultKt.throwOnFailure(obj);
        final MutablePreferences preferences = (MutablePreferences) this.result;
        // Overwrites any earlier key with the value exactly as passed.
        preferences.set(SecretsRepository.Companion.getRealDebridKeyPref(), this.key);
        return Unit.INSTANCE;
    }
}
