package app.constraints;

import text.StringBuilderUtils;

/**
 * Constraint state telling that the constraints are not met, with a reason code.
 */
public final class ConstraintsNotMet extends SyncSource {
    /**
     * Reason why constraints are not met.
     */
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    /**
     * Two instances are equal exactly when their reason codes match.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConstraintsNotMet)) return false;
        ConstraintsNotMet that = (ConstraintsNotMet) other;
        return reason == that.reason;
    }

    /**
     * Hashes the same field equals compares, so equal values always share a hash.
     */
    @Override
    public int hashCode() {
        return Integer.hashCode(reason);
    }

    @Override
    public String toString() {
        return StringBuilderUtils.appendAndBuild(new StringBuilder("ConstraintsNotMet(reason="), reason, ')');
    }
}
