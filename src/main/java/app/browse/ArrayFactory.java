/*
 * Supplies a freshly built object chosen by mode. Modes 0 to 4 allocate an empty array whose
 * length matches the source array: List for 0, 3 and 4, S3.k_2 for 1, and Boolean for 2. Any other
 * mode treats source as an entry list and builds a keyed map of its entries, which it returns
 * wrapped in X.a_2.
 */
package app.browse;

import java.util.ArrayList;
import java.util.List;

public final class ArrayFactory implements g4.a_2 {

    public final int mode;
    public final Object source;

    public ArrayFactory(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // The mode fixes how source is cast. For modes 0 to 4 it must be a u4.g_2 array, or the
        // cast throws.
        switch (this.mode) {
            case 0:
                return new List[((u4.g_2[]) this.source).length];
            case 1:
                return new S3.k_2[((u4.g_2[]) this.source).length];
            case 2:
                return new Boolean[((u4.g_2[]) this.source).length];
            case 3:
                return new List[((u4.g_2[]) this.source).length];
            case 4:
                return new List[((u4.g_2[]) this.source).length];
            default:
                V.m0_2 entryList = (V.m0_2) this.source;
                // The map's initial size is the entry count, so it is set up for one key per
                // entry.
                m.I_2 entryMap = new m.I_2(entryList.a.size());
                ArrayList arrayList = entryList.a;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    V.S_2 entryItem = (V.S_2) arrayList.get(i);
                    Object label = entryItem.b;
                    // For example, an entry at index 3 with label "x" is keyed by the pair (3,
                    // "x"), while one at index 3 without a label is keyed by Integer 3.
                    int i2 = entryItem.a;
                    // entries with a label are keyed by (index, label), others by index alone
                    X.a_2.a(entryMap, label != null ? new V.Q_2(Integer.valueOf(i2), entryItem.b) : Integer.valueOf(i2), entryItem);
                }
                // The map is filled entry by entry in list order before it is wrapped.
                return new X.a_2(entryMap);
        }
    }
}
