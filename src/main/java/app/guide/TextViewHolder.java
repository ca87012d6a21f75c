/*
 * Wraps a single TextView as both the item view passed to m0_2 and the label field.
 */
package app.guide;

import android.widget.TextView;

import androidx.recyclerview.widget.m0_2;

public final class TextViewHolder extends m0_2 {
    public final TextView label;

    public TextViewHolder(TextView label) {
        super(label);
        this.label = label;
    }
}
