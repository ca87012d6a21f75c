/*
 * Deletes one connection profile inside a preferences edit block. create keeps the
 * MutablePreferences argument in result on a fresh copy, and invoke runs the body immediately with
 * Unit. The body drops the name from the saved order, deletes the profile's JSON, and removes the
 * name from the active set.
 */
package app.channels;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import java.util.ArrayList;
import java.util.Set;

public final class RemoveItemSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final ProfileRepository repository;
    public final String itemKey;

    public RemoveItemSuspend(final ProfileRepository repository, final String itemKey, final Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.itemKey = itemKey;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final RemoveItemSuspend request = new RemoveItemSuspend(this.repository, this.itemKey, continuation);
        request.result = value;
        return request;
    }

    @Override
    public final Object invoke(final Object preferences, final Object completion) {
        final RemoveItemSuspend request = (RemoveItemSuspend) this.create((MutablePreferences) preferences, (Continuation) completion);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        ResultKt.throwOnFailure(obj);
        final MutablePreferences preferences = (MutablePreferences) this.result;
        final ArrayList profileNames = (ArrayList) CollectionsKt.toMutableList(repository.loadProfileNames(preferences));
        final String name = this.itemKey;
        // name is a String, so remove(Object) runs, not removal by index. An absent name leaves the
        // order as it was.
        profileNames.remove(name);
        ProfileRepository.saveProfileOrder(repository, preferences, profileNames);
        // The profile's JSON entry is deleted whether or not its name was in the order.
        preferences.remove(ProfileRepository.profileKey(name));
        // Copies the active names into a mutable set so the removal below can proceed.
        final Set activeNames = CollectionsKt.toMutableSet((Iterable) ProfileRepository.loadActiveServices(repository, preferences));
        activeNames.remove(name);
        // The active set is saved even when the name was not active. Example: order [A, B, C] and
        // active {B}; removing B saves order [A, C] and active {} with [A, C].
        ProfileRepository.saveActiveProfile(repository, preferences, activeNames, profileNames);
        return Unit.INSTANCE;
    }
}
