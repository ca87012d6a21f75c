/*
 * Starts a category refresh job on the owner's scope only when the captured flag is false; when it
 * is true the body does nothing. create copies the flag and owner into a new instance, and invoke
 * runs it immediately.
 */
package app.browse;

public final class DelayedLaunch extends Y3.i_2 implements g4.e_2 {
    public final boolean checked;
    public final BrowseViewModel owner;

    @Override
    public final W3.c_2 create(Object obj, W3.c_2 continuation) {
        return new DelayedLaunch(this.checked, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DelayedLaunch) create((r4.y_2) obj, (W3.c_2) obj2)).invokeSuspend(S3.F_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        u2.a_2.R(obj);
        // A true flag skips the refresh entirely. A false flag starts RefreshCategoriesJob through
        // r4.A_2.u with a scope derived from the owner.
        if (!this.checked) {
            BrowseViewModel browseViewModel = this.owner;
            r4.A_2.u(androidx.lifecycle.Q_2.g(browseViewModel), null, null, new RefreshCategoriesJob(browseViewModel, null), 3);
        }
        return S3.F_2.a;
    }

    public DelayedLaunch(boolean checked, BrowseViewModel browseViewModel, W3.c_2 continuation) {
        super(2, continuation);
        this.checked = checked;
        this.owner = browseViewModel;
    }
}
