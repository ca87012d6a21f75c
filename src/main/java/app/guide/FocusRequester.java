/*
 * Requests focus for a leanback VerticalGridView when run; being a Runnable, it can be posted to a
 * view or handler.
 */
package app.guide;

import androidx.leanback.widget.VerticalGridView;

public final class FocusRequester implements Runnable {
   public final int kind;
   public final VerticalGridView gridView;

   public FocusRequester(VerticalGridView gridView, int kind) {
      this.kind = kind;
      this.gridView = gridView;
   }

   @Override
   public final void run() {
      // Every kind, including values not listed, leads to the same requestFocus call.
      switch (this.kind) {
         case 0:
            this.gridView.requestFocus();
            break;
         case 1:
            this.gridView.requestFocus();
            break;
         case 2:
            this.gridView.requestFocus();
            break;
         default:
            this.gridView.requestFocus();
      }

   }
}
