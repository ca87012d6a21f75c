/*
 * Recolors the text of a list row as it gains or loses focus. Kind 0 treats the holder as a
 * FavoritesViewHolder and colors its icon and label; any other kind treats it as a
 * ServiceViewHolder and colors its chevron and name.
 */
package app.guide;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

import androidx.recyclerview.widget.m0_2;

public final class TextFocusListener implements OnFocusChangeListener {
   public final int kind;
   public final m0_2 holder;

   public TextFocusListener(m0_2 holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      // Both paths use the same two colors; the holder must match the kind, or the cast throws
      // ClassCastException.
      switch (this.kind) {
         case 0:
            int color;
            if (hasFocus) {
               color = -1102553;
            } else {
               color = -1;
            }

            FavoritesViewHolder favorites = (FavoritesViewHolder)this.holder;
            TextView text = favorites.icon;
            text.setTextColor(color);
            text = favorites.label;
            text.setTextColor(color);
            break;
         default:
            if (hasFocus) {
               color = -1102553;
            } else {
               color = -1;
            }

            ServiceViewHolder service = (ServiceViewHolder)this.holder;
            service.chevron.setTextColor(color);
            service.name.setTextColor(color);
      }

   }
}
