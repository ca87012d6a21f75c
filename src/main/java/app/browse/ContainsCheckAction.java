/*
 * Toggles a channel's favorite status. If the favorites list already contains the captured pair,
 * it starts a removal job for the channel. Otherwise it starts an insertion job. Either job is
 * started through r4.A_2.u with a scope obtained from the owning view model, and the selection
 * state is then cleared.
 */
package app.browse;

import java.util.List;
import java.util.Set;
import app.stream.Channel;

public final class ContainsCheckAction implements g4.a_2 {
    public final S3.k_2 copy;
    public final Channel copyCategory;
    public final V.Z_2 favoritesFlow;
    public final V.Z_2 selectionFlow;
    public final BrowseViewModel owner;

    public ContainsCheckAction(S3.k_2 keyPair, BrowseViewModel browseViewModel, Channel channel, V.Z_2 mutableState, V.Z_2 mutableState2) {
        this.copy = keyPair;
        this.owner = browseViewModel;
        this.copyCategory = channel;
        this.favoritesFlow = mutableState;
        this.selectionFlow = mutableState2;
    }

    @Override
    public final Object invoke() {
        Set sharedSet = ChannelScreensKt.sharedSet;
        // Membership is tested with List.contains, so it depends on S3.k_2 equality. The favorites
        // flow must hold a non-null List.
        if (((List) this.favoritesFlow.getValue()).contains(this.copy)) {
            BrowseViewModel browseViewModel = this.owner;
            // The job gets both the channel and the view model, so the view model applies the
            // change.
            r4.A_2.u(androidx.lifecycle.Q_2.g(browseViewModel), null, null, new FavoriteRemoveJob(this.copyCategory, browseViewModel), 3);
        } else {
            BrowseViewModel browseViewModel2 = this.owner;
            r4.A_2.u(androidx.lifecycle.Q_2.g(browseViewModel2), null, null, new FavoriteInsertJob(this.copyCategory, browseViewModel2), 3);
        }
        // The selection is set to null on both branches.
        this.selectionFlow.setValue(null);
        return S3.F_2.a;
    }
}
