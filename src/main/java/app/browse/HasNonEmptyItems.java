/*
 * Reports as a Boolean whether any service section in a list has at least one category. invoke
 * passes the list to create, which stores it in a fresh instance. invokeSuspend then scans that
 * stored list.
 */
package app.browse;

import java.util.Iterator;
import java.util.List;

public final class HasNonEmptyItems extends Y3.i_2 implements g4.e_2 {
    public Object items;

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        u2.a_2.R(obj);
        List list = (List) this.items;
        boolean found = false;
        // An empty list skips the scan, so the result stays false.
        if (list == null || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    // The scan stops at the first section with a non-empty category list. For
                    // example, sections with 0 and then 2 categories give true on the second one.
                    if (!((ServiceSection) it.next()).categories.isEmpty()) {
                        found = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return Boolean.valueOf(found);
    }

    public HasNonEmptyItems(int i, W3.c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final W3.c_2 create(Object obj, W3.c_2 continuation) {
        // The copy is created with arity 2, and the argument is stored for invokeSuspend to read.
        HasNonEmptyItems hasNonEmptyItems = new HasNonEmptyItems(2, continuation);
        hasNonEmptyItems.items = obj;
        return hasNonEmptyItems;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((HasNonEmptyItems) create((List) o, (W3.c_2) o1)).invokeSuspend(S3.F_2.a);
    }
}
