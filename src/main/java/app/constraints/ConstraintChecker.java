package app.constraints;

import work.WorkItem;

/**
 * Receives the constraint state of a work item.
 */
public interface ConstraintChecker {

    /**
     * @param workItem The work item.
     * @param state The constraint state.
     */
    void check(WorkItem workItem, SyncSource state);
}
