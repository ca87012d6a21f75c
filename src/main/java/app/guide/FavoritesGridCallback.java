/*
 * Acts as a two-argument callback that draws the favorites grid. Each call takes a Scope and an
 * Integer. It forwards the view model, guide state, scrollers, focus and favorite callbacks,
 * selection and audio list holder captured at construction, along with the Scope and a computed
 * key, to ScreenContent.showFavoritesGrid, and returns Unit.INSTANCE.
 */
package app.guide;

import S3.Unit;
import V.Keys;
import V.Scope;
import app.browse.BrowseViewModel;
import app.browse.GuideState;
import app.tv.ui.ScreenContent;
import g4.ActionCallback;
import g4.Callback;
import g4.Function2;
import k0.Holder;

public final class FavoritesGridCallback implements Function2 {
   public final int kind;
   public final Holder audioListState;
   public final ActionCallback onAddFavorite;
   public final Callback onFavoritesPageFocused;
   public final Callback onRemoveFavorite;
   public Callback onScrollStateChanged;
   public final BrowseViewModel viewModel;
   public final String selection;
   public final GuideState state;
   public final ChannelListScroller scroller;
   public final HorizontalScrollController scrollController;

   /**
    * onScrollStateChanged is not set here, so it starts as null.
    */
   public FavoritesGridCallback(BrowseViewModel viewModel, GuideState state, ChannelListScroller scroller, HorizontalScrollController scrollController, Callback onFavoritesPageFocused, ActionCallback onAddFavorite, Callback onRemoveFavorite, String selection, Holder audioListState, int flags, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
      this.state = state;
      this.scroller = scroller;
      this.scrollController = scrollController;
      this.onFavoritesPageFocused = onFavoritesPageFocused;
      this.onAddFavorite = onAddFavorite;
      this.onRemoveFavorite = onRemoveFavorite;
      this.selection = selection;
      this.audioListState = audioListState;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // Both branches make the same call with the same values, so kind does not change what gets
      // drawn.
      if (this.kind != 0) {
         Scope scope = (Scope)first;
         ((Integer)second).intValue();
         // The Integer argument is only unboxed, so a null second throws NullPointerException; the
         // key passed on comes from Keys.compute with a fixed argument, not from that Integer.
         int key = Keys.compute(14155777);
         BrowseViewModel viewModel = this.viewModel;
         String selection = this.selection;
         Holder audioListState = this.audioListState;
         ScreenContent.showFavoritesGrid(viewModel, this.state, this.scroller, this.scrollController, this.onFavoritesPageFocused, this.onAddFavorite, this.onRemoveFavorite, selection, audioListState, scope, key);
         return Unit.INSTANCE;
      } else {
         Scope scope = (Scope)first;
         ((Integer)second).intValue();
         int key = Keys.compute(14155777);
         BrowseViewModel viewModel = this.viewModel;
         Holder audioListState = this.audioListState;
         ScreenContent.showFavoritesGrid(viewModel, this.state, this.scroller, this.scrollController, this.onFavoritesPageFocused, this.onAddFavorite, this.onRemoveFavorite, this.selection, audioListState, scope, key);
         return Unit.INSTANCE;
      }
   }
}
