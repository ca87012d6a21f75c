/*
 * Adapts IntAdder.PLUS to java.util.function.BiFunction, casting each result to Integer.
 */
package app.channels;

import java.util.function.BiFunction;

public final class IntBiFunction implements BiFunction {
    @Override
    public final Object apply(final Object t, final Object t2) {
        return (Integer) IntAdder.PLUS.invoke(t, t2);
    }
}
