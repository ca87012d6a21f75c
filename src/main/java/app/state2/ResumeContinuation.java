/*
 * A continuation that records the value it is resumed with and re-enters StateMachine.resume,
 * passing itself as the argument.
 */
package app.state2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    // State machine kept across a suspension
    public StateMachine savedMachine;
    public Object result;
    public int label;
    public final StateMachine this$0;

    public ResumeContinuation(StateMachine stateMachine, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = stateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR keeps the lower bits of label and sets only the sign bit.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resume(this);
    }
}
