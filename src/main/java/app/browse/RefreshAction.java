/*
 * Flips a category's hidden state in its service. It calls refreshService with the service name,
 * the category id and the negation of the category's current isHidden flag.
 */
package app.browse;

import app.stream.Category;

public final class RefreshAction implements g4.a_2 {
    public final BrowseViewModel owner;
    public final String pk;
    public final Category model;

    public RefreshAction(BrowseViewModel browseViewModel, String serviceName, Category category) {
        this.owner = browseViewModel;
        this.pk = serviceName;
        this.model = category;
    }

    @Override
    public final Object invoke() {
        // For example, a category that is hidden now passes false, and one that is visible passes
        // true.
        this.owner.refreshService(this.pk, this.model.id, !this.model.isHidden);
        return S3.F_2.a;
    }
}
