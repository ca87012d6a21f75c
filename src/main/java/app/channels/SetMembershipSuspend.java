/*
 * Marks one profile name active inside a preferences edit block. create keeps the
 * MutablePreferences argument in result on a fresh copy holding the same repository, flag and key,
 * and invoke runs the body at once with Unit. The body builds the new active set from the stored
 * one, then writes it only if it differs.
 */
package app.channels;

import kotlin.collections.SetsKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import java.util.Set;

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
        final SetMembershipSuspend request = new SetMembershipSuspend(this.repository, this.exclusive, this.key, continuation);
        request.result = value;
        return request;
    }

    @Override
    public final Object invoke(final Object preferences, final Object completion) {
        final SetMembershipSuspend request = (SetMembershipSuspend) this.create((MutablePreferences) preferences, (Continuation) completion);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        ResultKt.throwOnFailure(obj);
        final MutablePreferences preferences = (MutablePreferences) this.result;
        final Set activeServices = ProfileRepository.loadActiveServices(repository, preferences);
        final String name = this.key;
        Set updated;
        // Exclusive mode replaces the active set with the single key, otherwise the key is added
        if (this.exclusive) {
            // In exclusive mode the result is just this name, dropping all other active names.
            updated = SetsKt.setOf(name);
        }
        else {
            updated = SetsKt.plus(activeServices, name);
        }
        // Set equality compares contents, so a no-op skips the write. Example: active {A} with
        // non-exclusive A gives {A}, equal, so nothing is saved; exclusive B with {A, C} gives
        // {B}, which is saved.
        final boolean equals = updated.equals(activeServices);
        final Unit instance = Unit.INSTANCE;
        if (equals) {
            return instance;
        }
        // The current name order is passed along with the new set.
        ProfileRepository.saveActiveProfile(repository, preferences, updated, repository.loadProfileNames(preferences));
        return instance;
    }
}
