/*
 * Acts as a two-argument callback that draws the category panel. Each call takes a Scope and an
 * Integer. It hands the view model, guide state, selection, row-entry and category-selection
 * callbacks, collapse flag, surface pair and status holder captured at construction, plus the
 * Scope and a computed key, to ScreenContent.showCategoryPanel, and returns Unit.INSTANCE.
 */
package app.guide;

import S3.KeyPair;
import S3.Unit;
import V.Keys;
import V.Scope;
import app.browse.BrowseViewModel;
import app.browse.GuideState;
import app.tv.ui.ScreenContent;
import g4.ActionCallback;
import g4.Function2;
import k0.Holder;

public final class ReadyCallback implements Function2 {
   public final boolean collapseEnabled;
   public final ActionCallback onEnterServiceRow;
   public final Function2 onSelectCategory;
   public final GuideSelection selection;
   public final GuideState state;
   public final Holder status;
   public final KeyPair surface;
   public final BrowseViewModel viewModel;

   public ReadyCallback(BrowseViewModel viewModel, GuideState state, GuideSelection selection, ActionCallback onEnterServiceRow, Function2 onSelectCategory, boolean collapseEnabled, KeyPair surface, Holder status, int flags) {
      this.viewModel = viewModel;
      this.state = state;
      this.selection = selection;
      this.onEnterServiceRow = onEnterServiceRow;
      this.onSelectCategory = onSelectCategory;
      this.collapseEnabled = collapseEnabled;
      this.surface = surface;
      this.status = status;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      Scope scope = (Scope)first;
      ((Integer)second).intValue();
      // The Integer argument is only unboxed, so a null second throws NullPointerException; the
      // key comes from Keys.compute with a fixed argument.
      int key = Keys.compute(24577);
      BrowseViewModel viewModel = this.viewModel;
      KeyPair surface = this.surface;
      Holder status = this.status;
      ScreenContent.showCategoryPanel(viewModel, this.state, this.selection, this.onEnterServiceRow, this.onSelectCategory, this.collapseEnabled, surface, status, scope, key);
      return Unit.INSTANCE;
   }
}
