/*
 * Holds five static r_2 instances. Each is created once when the class loads, from a distinct name
 * string and the number 2.
 */
package app.state2;

import H1.r_2;

public abstract class SuspendStates {
    public static final r_2 stateReg = new r_2("STATE_REG", 2);
    public static final r_2 stateCompleted = new r_2("STATE_COMPLETED", 2);
    public static final r_2 stateCancelled = new r_2("STATE_CANCELLED", 2);
    public static final r_2 noResult = new r_2("NO_RESULT", 2);
    public static final r_2 paramClause0 = new r_2("PARAM_CLAUSE_0", 2);
}
