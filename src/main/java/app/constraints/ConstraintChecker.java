package app.constraints;

import work.WorkItem;

/**
 * Receives the constraint state of a work item.
 */
public interface ConstraintChecker {

    /**
     * @param key The work item.
     * @param params The constraint state.
     */
    void check(WorkItem key, SyncSource params);
}
