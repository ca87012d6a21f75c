/*
 * Tracks animations that pass a flags test and, as they progress, drives the side-specific changes
 * of the host's transition items. h records which sides of an animation's bounds differ. f and e
 * raise and lower a running count on every host item, so an item finishes when its last animation
 * ends. g combines the per-side progress of recorded animations, scales each matching change
 * toward bounds taken from the insets, and sets its value.
 */
package app.transition;

import android.graphics.RectF;
import android.view.View;

import androidx.datastore.preferences.protobuf.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import E2.ViewRef;
import O.ScrollSync;
import app.setup.StreamingPairingServer;
import app.setup.WindowInsetsCompat;
import p1.Bounds;

public final class BoundsTransitionListener extends j_2 {
   public final TransitionHost host;
   /**
    * Links each animation to its side mask from h until e removes it; g ignores animations that
    * are not in this map.
    */
   public final HashMap changes;

   public BoundsTransitionListener(TransitionHost host) {
      super(0);
      this.host = host;
      this.changes = new HashMap();
   }

   @Override
   public final void e(StreamingPairingServer animation) {
      // Only animations whose item flags share a bit with 519 are counted; f and h use the same
      // test, and g only sees animations that h recorded.
      if ((animation.item.getFlags() & 519) != 0) {
         this.changes.remove(animation);
         TransitionHost host = this.host;
         int index = host.transitions.size() - 1;
         if (index >= 0) {
            while(true) {
               TransitionItem item = (TransitionItem)host.transitions.get(index);
               int count = item.count;
               boolean wasActive;
               if (count > 0) {
                  wasActive = true;
               } else {
                  wasActive = false;
               }

               // The count drops even from 0: a count of 1 becomes 0 and finishes the item, while
               // 0 becomes -1 without finishing.
               item.count = count - 1;
               count = item.count;
               // Finishes an item once its last running animation has ended.
               if (wasActive && count == 0) {
                  item.finish();
               }

               if (index == 0) {
                  break;
               }

               --index;
            }
         }
      }
   }

   @Override
   public final void f(StreamingPairingServer animation) {
      if ((animation.item.getFlags() & 519) != 0) {
         TransitionHost host = this.host;
         int index = host.transitions.size() - 1;
         if (index >= 0) {
            while(true) {
               TransitionItem item = (TransitionItem)host.transitions.get(index);
               // Every host item counts every tracked animation, not only the ones that move its
               // own sides.
               ++item.count;
               if (index == 0) {
                  break;
               }

               --index;
            }
         }
      }
   }

   @Override
   public final WindowInsetsCompat g(WindowInsetsCompat insets, List running) {
      // Sides with no recorded animation keep the fraction 1. The loop runs from the last
      // animation to the first, so when two animations move the same side, the one at the lower
      // index sets its fraction.
      RectF fractions = new RectF(1.0F, 1.0F, 1.0F, 1.0F);
      int changedSides = 0;

      for(int index = running.size() - 1; index >= 0; --index) {
         StreamingPairingServer animation = (StreamingPairingServer)running.get(index);
         Integer sides = (Integer)this.changes.get(animation);
         if (sides != null) {
            int mask = sides;
            float fraction = animation.item.position();
            if ((mask & 1) != 0) {
               fractions.left = fraction;
            }

            if ((mask & 2) != 0) {
               fractions.top = fraction;
            }

            if ((mask & 4) != 0) {
               fractions.right = fraction;
            }

            if ((mask & 8) != 0) {
               fractions.bottom = fraction;
            }

            changedSides |= mask;
         }
      }

      // The target is built from the insets' getInset results for 519 and 64, and each change is
      // scaled by a target side over the item's own side.
      Bounds target = Bounds.of(insets.impl.getInset(519), insets.impl.getInset(64));
      ArrayList transitions = this.host.transitions;
      for(int index = transitions.size() - 1; index >= 0; --index) {
         TransitionItem item = (TransitionItem)transitions.get(index);
         Bounds bounds = item.bounds;
         ArrayList itemChanges = item.changes;
         for(int changeIndex = itemChanges.size() - 1; changeIndex >= 0; --changeIndex) {
            BoundsChange change = (BoundsChange)itemChanges.get(changeIndex);
            int flags = change.flags;
            if ((flags & changedSides) != 0) {
               ChangeState state = change.state;
               // A change starts only once: the first frame that touches it marks it started and
               // makes its view visible, if it has one.
               if (!state.started) {
                  state.started = true;
                  ViewRef viewRef = state.holder;
                  if (viewRef != null) {
                     ((View)viewRef.view).setVisibility(0);
                  }
               }

               // Only changes whose flags are exactly one side bit get scaled and set; a change
               // with several bits is still marked started but gets neither.
               if (flags != 1) {
                  if (flags != 2) {
                     if (flags != 4) {
                        if (flags == 8) {
                           // For example, a target bottom of 300 over an item bottom of 200 gives
                           // a scale of 1.5; a size of 0 or less skips scaling, but the value is
                           // still set.
                           int size = bounds.bottom;
                           if (size > 0) {
                              change.scale((float)target.bottom / (float)size);
                           }

                           change.setValue(fractions.bottom);
                        }
                     } else {
                        int size = bounds.right;
                        if (size > 0) {
                           change.scale((float)target.right / (float)size);
                        }

                        change.setValue(fractions.right);
                     }
                  } else {
                     int size = bounds.top;
                     if (size > 0) {
                        change.scale((float)target.top / (float)size);
                     }

                     change.setValue(fractions.top);
                  }
               } else {
                  int size = bounds.left;
                  if (size > 0) {
                     change.scale((float)target.left / (float)size);
                  }

                  change.setValue(fractions.left);
               }
            }
         }
      }

      // The insets are returned unchanged; only the transition items are updated.
      return insets;
   }

   @Override
   public final ScrollSync h(StreamingPairingServer animation, ScrollSync bounds) {
      if ((animation.item.getFlags() & 519) != 0) {
         Bounds end = (Bounds)bounds.end;
         Bounds start = (Bounds)bounds.start;
         // Bit mask of the sides that differ: 1 left, 2 top, 4 right, 8 bottom.
         int mask;
         // For start (0,0,0,0) and end (0,50,0,0) only top differs, so the mask is 2.
         if (end.left != start.left) {
            mask = 1;
         } else {
            mask = 0;
         }

         int sides = mask;
         if (end.top != start.top) {
            sides = mask | 2;
         }

         mask = sides;
         if (end.right != start.right) {
            mask = sides | 4;
         }

         sides = mask;
         if (end.bottom != start.bottom) {
            sides = mask | 8;
         }

         // A later call for the same animation replaces its mask.
         this.changes.put(animation, sides);
      }

      return bounds;
   }
}
