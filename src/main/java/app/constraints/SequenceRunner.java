/*
 * Adapts a fixed array of data streams into one stream by handing them to StreamCombiner.combine,
 * and the int mode chosen at construction decides which array factory and which CombineTransform
 * go with them. collect is the only entry point, and it forwards the continuation so the combine
 * may suspend.
 */
package app.constraints;

import app.browse.ArrayFactory;
import coroutines.ContinuationHandle;
import flow.DataStream;
import flow.StreamCollector;
import flowinternal.StreamCombiner;
import intrinsics.SuspendState;
import lang.UnitValue;

/**
 * Combines the given streams; the mode selects the array factory and the transform.
 */
public final class SequenceRunner implements DataStream {
    /**
     * Any value outside 0 to 4, negative ones included, takes the default pair: ArrayFactory with
     * 4 and a transform tagged 5. For example, mode 7 behaves exactly like mode 5.
     */
    public final int mode;
    /**
     * Used twice per combine, as the input streams and as the source for the array factory; it is
     * stored as given.
     */
    public final DataStream[] steps;

    public SequenceRunner(DataStream[] flows, int mode) {
        this.mode = mode;
        this.steps = flows;
    }

    @Override
    public final Object collect(StreamCollector collector, ContinuationHandle continuation) {
        Object result;
        // Every branch passes the suspension marker through so the caller suspends, and turns any
        // other completed result into UnitValue.INSTANCE.
        switch (mode) {
            case 0:
                result = StreamCombiner.combine(continuation, new FlowArrayFactory(0, steps), new CombineTransform(3, null, 0), collector, steps);
                return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
            case 1:
                result = StreamCombiner.combine(continuation, new ArrayFactory(0, steps), new CombineTransform(3, null, 1), collector, steps);
                return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
            case 2:
                result = StreamCombiner.combine(continuation, new ArrayFactory(1, steps), new CombineTransform(3, null, 2), collector, steps);
                return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
            case 3:
                result = StreamCombiner.combine(continuation, new ArrayFactory(2, steps), new CombineTransform(3, null, 3), collector, steps);
                return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
            case 4:
                result = StreamCombiner.combine(continuation, new ArrayFactory(3, steps), new CombineTransform(3, null, 4), collector, steps);
                return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
            default:
                result = StreamCombiner.combine(continuation, new ArrayFactory(4, steps), new CombineTransform(3, null, 5), collector, steps);
                return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
        }
    }
}
