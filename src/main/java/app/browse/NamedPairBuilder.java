/*
 * Pairs a captured name with a list reordered against a second list. On each invoke, a fresh
 * instance is built carrying the name and owner, and the two incoming lists are stored in its
 * fields. invokeSuspend then calls reorderByIds with NAME_SELECTOR and wraps the name and the
 * reordered result in an S3.k_2.
 */
package app.browse;

import java.util.List;

public final class NamedPairBuilder extends Y3.i_2 implements g4.f_2 {
    public final String name;
    public final BrowseViewModel owner;
    public List firstList;
    public List secondList;

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        List list = (List) o;
        List list2 = (List) o1;
        W3.c_2 continuation = (W3.c_2) o2;
        // The lists are set through fields after construction, because the constructor takes only
        // the continuation, the name and the owner.
        NamedPairBuilder namedPairBuilder = new NamedPairBuilder(continuation, this.name, this.owner);
        namedPairBuilder.firstList = list;
        namedPairBuilder.secondList = list2;
        return namedPairBuilder.invokeSuspend(S3.F_2.a);
    }

    public NamedPairBuilder(W3.c_2 continuation, String name, BrowseViewModel browseViewModel) {
        super(3, continuation);
        this.name = name;
        this.owner = browseViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        u2.a_2.R(obj);
        // The name is the first element of the pair and the reordered list is the second.
        return new S3.k_2(this.name, BrowseViewModel.reorderByIds(this.owner, this.firstList, this.secondList, ItemSelector.NAME_SELECTOR));
    }
}
