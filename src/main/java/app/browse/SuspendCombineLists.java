/*
 * Reorders one list against another through the owner's reorderByIds, using a selector chosen by
 * mode. Mode 0 builds a new MappingFunction(0) on each run. Any other mode uses ITEM_ID_SELECTOR.
 * invoke creates a fresh instance with the incoming lists set on its fields, then runs it
 * immediately.
 */
package app.browse;

import java.util.List;

public final class SuspendCombineLists extends Y3.i_2 implements g4.f_2 {
    public final int mode;
    public final BrowseViewModel owner;

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        List list = (List) o;
        List list2 = (List) o1;
        W3.c_2 continuation = (W3.c_2) o2;
        // Mode 0 keeps mode 0, while any other mode produces a mode 1 instance, which uses the id
        // selector.
        switch (this.mode) {
            case 0:
                SuspendCombineLists suspendCombineLists = new SuspendCombineLists(0, continuation, this.owner);
                suspendCombineLists.leftList = list;
                suspendCombineLists.rightList = list2;
                return suspendCombineLists.invokeSuspend(S3.F_2.a);
            default:
                SuspendCombineLists suspendCombineLists2 = new SuspendCombineLists(1, continuation, this.owner);
                suspendCombineLists2.leftList = list;
                suspendCombineLists2.rightList = list2;
                return suspendCombineLists2.invokeSuspend(S3.F_2.a);
        }
    }

    /**
     * These fields are filled after construction, by invoke, and read only by invokeSuspend.
     */
    public List leftList;
    public List rightList;

    public SuspendCombineLists(int mode, W3.c_2 continuation, BrowseViewModel browseViewModel) {
        super(3, continuation);
        this.mode = mode;
        this.owner = browseViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        BrowseViewModel browseViewModel = this.owner;
        switch (this.mode) {
            case 0:
                X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
                u2.a_2.R(obj);
                // A new MappingFunction(0) instance is built on every run of mode 0.
                return BrowseViewModel.reorderByIds(browseViewModel, this.leftList, this.rightList, new MappingFunction(0));
            default:
                X3.a_2 coroutineSingletons2 = X3.a_2.COROUTINE_SUSPENDED;
                u2.a_2.R(obj);
                // The result is whatever reorderByIds returns for these two lists.
                return BrowseViewModel.reorderByIds(browseViewModel, this.leftList, this.rightList, ItemSelector.ITEM_ID_SELECTOR);
        }
    }
}
