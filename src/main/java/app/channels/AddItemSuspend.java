package app.channels;

import collections.CollectionUtil;
import com.player.janky.data.model.ConnectionProfile;
import core.Unit;
import coroutineimpl.SuspendLambda;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.StringFormat;
import preferences.Emitter;
import preferences.PreferenceKey;
import results.CoroutineResultUtil;
import java.util.ArrayList;

/**
 * Preferences edit that inserts or updates a profile keyed by its name. New names are appended to
 * the end of the stored order.
 */
public final class AddItemSuspend extends SuspendLambda implements Function2 {
    public Object result;
    public final ProfileRepository repository;
    public final ConnectionProfile item;

    public AddItemSuspend(final ProfileRepository repository, final ConnectionProfile item, final Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.item = item;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        final AddItemSuspend request = new AddItemSuspend(this.repository, this.item, continuation);
        request.result = value;
        return request;
    }

    @Override
    public final Object invoke(final Object value, final Object value2) {
        final AddItemSuspend request = (AddItemSuspend) this.create((Emitter) value, (Continuation) value2);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineResultUtil.throwOnFailure(obj);
        final Emitter mutable = (Emitter) this.result;
        final Companion companion = ProfileRepository.Companion;
        final ProfileRepository $this$invokeSuspend$receiver = this.repository;
        final ArrayList profileNames = CollectionUtil.toMutableList($this$invokeSuspend$receiver.loadProfileNames(mutable));
        final ConnectionProfile connectionProfile = this.item;
        // A name already present keeps its position. Re-adding a profile updates it in place and
        // never duplicates it in the order.
        final boolean contains = profileNames.contains(connectionProfile.name());
        if (!contains) {
            profileNames.add(connectionProfile.name());
        }
        ProfileRepository.saveProfileOrder($this$invokeSuspend$receiver, mutable, profileNames);
        final PreferenceKey access$profileKey = ProfileRepository.profileKey(connectionProfile.name());
        final StringFormat json = $this$invokeSuspend$receiver.json;
        json.getSerializersModule();
        // The encoded profile always overwrites any entry stored under the same name, including
        // names already present.
        mutable.put(access$profileKey, json.encodeToString((SerializationStrategy) ConnectionProfile.Companion.serializer(), connectionProfile));
        // The first profile added becomes the active one when none is active yet
        if (!contains && ProfileRepository.loadActiveServices($this$invokeSuspend$receiver, mutable).isEmpty()) {
            // Runs only for new names, so editing an existing profile never changes which profile
            // is active.
            ProfileRepository.saveActiveProfile($this$invokeSuspend$receiver, mutable, android.support.v4.media.session.b_2.D(connectionProfile.name()), profileNames);
        }
        return Unit.INSTANCE;
    }
}
