/*
 * Recolors a category row's name text when the row gains or loses focus, using the first color
 * only when a row that is not the all-channels entry has focus.
 */
package app.guide;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

public final class ColorFocusListener implements OnFocusChangeListener {
   public final CategoryViewHolder holder;
   public final boolean isAllChannels;

   public ColorFocusListener(boolean isAllChannels, CategoryViewHolder holder) {
      this.isAllChannels = isAllChannels;
      this.holder = holder;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      int color;
      // For the all-channels row hasFocus is forced to false, so its label keeps the unfocused
      // color on every focus change.
      if (hasFocus && !this.isAllChannels) {
         hasFocus = true;
      } else {
         hasFocus = false;
      }

      TextView label = this.holder.categoryName;
      if (hasFocus) {
         color = -1102553;
      } else {
         color = -4342339;
      }

      label.setTextColor(color);
   }
}
