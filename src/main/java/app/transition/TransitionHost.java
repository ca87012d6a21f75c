/*
 * Installs a HostView as the first child of a parent ViewGroup. It wires the view to a callback
 * bridge and to a BoundsTransitionListener, which walks the transitions list kept here.
 */
package app.transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.player.ui.CallbackBridge;
import app.setup.ViewCallbacks;
import app.setup.ViewHelper;
import p1.Bounds;

public final class TransitionHost {
   public int backgroundColor;
   public Bounds endState;
   public final HostView host;
   public Bounds startState;
   public final ArrayList transitions;

   public TransitionHost(ViewGroup parent) {
      Bounds initial;
      this.transitions = new ArrayList();
      initial = Bounds.ZERO;
      this.startState = initial;
      this.endState = initial;
      Drawable background = parent.getBackground();
      int color;
      // Only a ColorDrawable background yields a color; any other background, or none, gives 0.
      if (background instanceof ColorDrawable) {
         color = ((ColorDrawable)background).getColor();
      } else {
         color = 0;
      }

      this.backgroundColor = color;
      this.host = new HostView(this, parent.getContext(), parent);
      // setWillNotDraw(true) tells the framework that the host draws nothing itself.
      this.host.setWillNotDraw(true);
      CallbackBridge bridge = new CallbackBridge(13, this);
      // Reads the helper's static field; the value itself is not used.
      Field field = ViewHelper.field;
      ViewCallbacks.setCallback(this.host, bridge);
      ViewHelper.setListener(this.host, new BoundsTransitionListener(this));
      // Adding at index 0 places the host before the parent's existing children.
      parent.addView(this.host, 0);
   }
}
