/*
 * Transforms combined values in one of two modes. Mode 0 turns a list of name-to-category pairs
 * and a set of names into ServiceSection entries. Each entry's visibility flag is false exactly
 * when its name is in the set. Mode 1 copies a GuideState through copy$default, passing it a
 * string together with false. Each invoke builds a new instance, stores the two arguments in first
 * and second, and runs its body at once.
 */
package app.browse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ItemMapper extends Y3.i_2 implements g4.f_2 {
    public final int mode;
    public Object first;
    public Object second;

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        // Mode 0 produces a mode 0 instance, and any other mode produces a mode 1 instance.
        switch (this.mode) {
            case 0:
                List list = (List) o;
                Set set = (Set) o1;
                W3.c_2 continuation = (W3.c_2) o2;
                ItemMapper itemMapper = new ItemMapper(3, continuation, 0);
                itemMapper.first = list;
                itemMapper.second = set;
                return itemMapper.invokeSuspend(S3.F_2.a);
            default:
                GuideState guideState = (GuideState) o;
                String str = (String) o1;
                W3.c_2 continuation2 = (W3.c_2) o2;
                ItemMapper itemMapper2 = new ItemMapper(3, continuation2, 1);
                itemMapper2.first = guideState;
                itemMapper2.second = str;
                return itemMapper2.invokeSuspend(S3.F_2.a);
        }
    }

    public ItemMapper(int arity, W3.c_2 continuation, int mode) {
        super(arity, continuation);
        this.mode = mode;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.mode) {
            case 0:
                X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
                u2.a_2.R(obj);
                List<S3.k_2> list = (List) this.first;
                Set set = (Set) this.second;
                ArrayList arrayList = new ArrayList(T3.p_2.r0(list, 10));
                // For example, pairs ("A", listA) and ("B", listB) with the set {"B"} give section
                // A with true and section B with false, in the same order as the pairs.
                for (S3.k_2 keyPair : list) {
                    // a section is shown unless its name is in the set
                    arrayList.add(new ServiceSection((String) keyPair.d, (List) keyPair.e, !set.contains(keyPair.d)));
                }
                return arrayList;
            default:
                X3.a_2 coroutineSingletons2 = X3.a_2.COROUTINE_SUSPENDED;
                u2.a_2.R(obj);
                // The string and false are passed with the fixed mask 495, so every call passes
                // the same mask whatever the inputs are.
                return GuideState.copy$default((GuideState) this.first, (String) this.second, false, 495);
        }
    }
}
