package app.browse;

public final class LaunchIfNotBlank implements g4.a_2 {

    public final int mode;
    public final BrowseViewModel owner;
    public final String name;

    public LaunchIfNotBlank(BrowseViewModel owner, String name, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                BrowseViewModel browseViewModel = this.owner;
                String str = this.name;
                // No job starts when o4.k_2.C0 is true for the name. Mode 0 passes false to
                // AllCategoriesHiddenJob and any other mode passes true. Both paths return the same
                // value whether or not a job starts.
                if (!o4.k_2.C0(str)) {
                    r4.A_2.u(androidx.lifecycle.Q_2.g(browseViewModel), null, null, new AllCategoriesHiddenJob(browseViewModel, str, false, null), 3);
                }
                return S3.F_2.a;
            default:
                BrowseViewModel browseViewModel2 = this.owner;
                String str2 = this.name;
                if (!o4.k_2.C0(str2)) {
                    r4.A_2.u(androidx.lifecycle.Q_2.g(browseViewModel2), null, null, new AllCategoriesHiddenJob(browseViewModel2, str2, true, null), 3);
                }
                return S3.F_2.a;
        }
    }
}
