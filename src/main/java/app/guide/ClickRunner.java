/*
 * Runs a stored callback when a view is clicked, with kind choosing how the callback is called.
 */
package app.guide;

import android.view.View;
import android.view.View.OnClickListener;

import g4.ActionCallback;
import p.ClickAction;

public final class ClickRunner implements OnClickListener {
   public final int kind;
   public final ActionCallback action;

   public ClickRunner(ActionCallback action, int kind) {
      this.kind = kind;
      this.action = action;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0:
            this.action.invoke();
            break;
         // Any kind other than 0 needs action to be a ClickAction, or the cast throws
         // ClassCastException.
         default:
            ((ClickAction)this.action).invoke();
      }

   }
}
