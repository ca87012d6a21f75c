/*
 * Adds or replaces one connection profile inside a preferences edit block. create stores the
 * MutablePreferences argument in result on a fresh copy that keeps the same repository and
 * profile. invoke runs that copy's body at once with Unit, since nothing in it suspends. The body
 * appends the profile's name to the saved name order when it is absent, writes the order back, and
 * stores the profile as JSON under a key built from its name.
 */
package app.channels;

import kotlin.collections.CollectionsKt;
import com.player.janky.data.model.ConnectionProfile;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.StringFormat;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import kotlin.ResultKt;
import java.util.ArrayList;

public final class AddItemSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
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
    public final Object invoke(final Object preferences, final Object completion) {
        final AddItemSuspend request = (AddItemSuspend) this.create((MutablePreferences) preferences, (Continuation) completion);
        final Unit instance = Unit.INSTANCE;
        request.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        ResultKt.throwOnFailure(obj);
        final MutablePreferences preferences = (MutablePreferences) this.result;
        // Works on a mutable copy of the stored name order; this copy is what gets saved back
        // below.
        final ArrayList profileNames = (ArrayList) CollectionsKt.toMutableList(repository.loadProfileNames(preferences));
        final ConnectionProfile connectionProfile = this.item;
        // Example: with order [A, B], adding B keeps [A, B] and only rewrites B's JSON, while
        // adding C yields [A, B, C]; contains is reused below, so re-saving an existing name never
        // touches the active set.
        final boolean contains = profileNames.contains(connectionProfile.getName());
        if (!contains) {
            profileNames.add(connectionProfile.getName());
        }
        // The order is written back even when the name was already present and the list is
        // unchanged.
        ProfileRepository.saveProfileOrder(repository, preferences, profileNames);
        final Preferences.Key key = ProfileRepository.profileKey(connectionProfile.getName());
        final StringFormat json = repository.json;
        json.getSerializersModule();
        // A profile whose name is already stored overwrites the earlier JSON, so the name serves
        // as the profile's identity here.
        preferences.set(key, json.encodeToString((SerializationStrategy) ConnectionProfile.Companion.serializer(), connectionProfile));
        // The first profile added becomes the active one when none is active yet
        if (!contains && ProfileRepository.loadActiveServices(repository, preferences).isEmpty()) {
            ProfileRepository.saveActiveProfile(repository, preferences, java.util.Collections.singleton(connectionProfile.getName()), profileNames);
        }
        return Unit.INSTANCE;
    }
}
