/*
 * Brings one RecyclerView to the shared offset held by a HorizontalScrollController, which posts
 * one of these per view after its offset changes.
 */
package app.guide;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollRunnable implements Runnable {
   public final int kind;
   public final HorizontalScrollController controller;
   public final RecyclerView recyclerView;

   public ScrollRunnable(HorizontalScrollController controller, RecyclerView recyclerView, int kind) {
      this.kind = kind;
      this.controller = controller;
      this.recyclerView = recyclerView;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            // The offset is read when the runnable runs, not when it was posted, so the latest
            // scrollTo wins: an offset of 400 with the view at 150 scrolls by 250, and a
            // difference of zero skips scrollBy.
            int delta = this.controller.offset.get();
            RecyclerView view = this.recyclerView;
            delta -= view.computeHorizontalScrollOffset();
            if (delta != 0) {
               view.scrollBy(delta, 0);
            }
            break;
         default:
            delta = this.controller.offset.get();
            view = this.recyclerView;
            delta -= view.computeHorizontalScrollOffset();
            if (delta != 0) {
               view.scrollBy(delta, 0);
            }
      }

   }
}
