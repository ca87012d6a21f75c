/*
 * Keeps one horizontal scroll offset shared by a set of RecyclerViews. scrollTo bounds the
 * requested position and stores it. It then posts a ScrollRunnable to each view so the view
 * scrolls to match, and passes the new offset to each registered listener.
 */
package app.guide;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import T3.CollectionUtil;
import V.SizeBounds;
import app.ui.TvUiComposables;
import g4.Callback;

public final class HorizontalScrollController {
   public final ArrayList listeners;
   public final SizeBounds offset;
   public final LinkedHashSet recyclerViews;

   public HorizontalScrollController() {
      this.offset = new SizeBounds(0);
      this.recyclerViews = new LinkedHashSet();
      this.listeners = new ArrayList();
   }

   public final void scrollTo(int position) {
      Iterable views = (Iterable)this.recyclerViews;
      RecyclerView first = (RecyclerView)CollectionUtil.firstOrNull(views);
      int maxOffset;
      if (first != null) {
         // The upper bound is the first view's scroll range minus its width, floored at 0: range
         // 1200 and width 800 give 400, while range 600 and width 800 give 0.
         int range = first.computeHorizontalScrollRange() - first.getWidth();
         maxOffset = range;
         if (range < 0) {
            maxOffset = 0;
         }
      } else {
         // With no views registered, the content gives no upper bound.
         maxOffset = Integer.MAX_VALUE;
      }

      position = TvUiComposables.coerceInInt(position, 0, maxOffset);
      SizeBounds offset = this.offset;
      // An unchanged offset posts nothing and notifies no listener.
      if (position != offset.get()) {
         offset.set(position);
         Iterator iterator = views.iterator();

         while(iterator.hasNext()) {
            RecyclerView view = (RecyclerView)iterator.next();
            view.post((Runnable)(new ScrollRunnable(this, view, 0)));
         }

         Iterable snapshot = (Iterable)CollectionUtil.toSnapshot(this.listeners);
         iterator = snapshot.iterator();

         while(iterator.hasNext()) {
            ((Callback)iterator.next()).invoke(offset.get());
         }
      }

   }
}
