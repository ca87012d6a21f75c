package app.channels;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.ResultKt;
import java.util.ArrayList;
import java.util.Set;

/**
 * Preferences edit that deletes one profile by name. It drops the name from the stored order,
 * deletes its entry and removes it from the active set.
 */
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
    public final Object invoke(final Object value, final Object value2) {
        final RemoveItemSuspend request = (RemoveItemSuspend) this.create((MutablePreferences) value, (Continuation) value2);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        final MutablePreferences profiles = (MutablePreferences) this.result;
        final ProfileRepository.Companion companion = ProfileRepository.Companion;
        final ProfileRepository $this$invokeSuspend$receiver = this.repository;
        final ArrayList profileNames = (ArrayList) CollectionsKt.toMutableList($this$invokeSuspend$receiver.loadProfileNames(profiles));
        final String s = this.itemKey;
        // s is a String, so remove(Object) runs, not removal by index. An absent name leaves the
        // order as it was.
        profileNames.remove(s);
        ProfileRepository.saveProfileOrder($this$invokeSuspend$receiver, profiles, profileNames);
        profiles.remove(ProfileRepository.profileKey(s));
        final Set mutableProfiles = CollectionsKt.toMutableSet((Iterable) ProfileRepository.loadActiveServices($this$invokeSuspend$receiver, profiles));
        mutableProfiles.remove(s);
        // The trimmed order list is passed along, so the active set is saved against the order
        // that no longer holds the name.
        ProfileRepository.saveActiveProfile($this$invokeSuspend$receiver, profiles, mutableProfiles, profileNames);
        return Unit.INSTANCE;
    }
}
