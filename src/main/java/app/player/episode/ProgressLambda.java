/*
 * A compose callback that draws CoroutineResultUtil.ProgressLabel with a stored text and
 * millisecond position, a changed mask from the constant 1, and the stored defaults value passed
 * last.
 */
package app.player.episode;

import app.common.CoroutineResultUtil;
import functions.BinaryFunction;
import lang.UnitValue;
import runtime.ComposeSession;
import runtime.ScrollSync;

public final class ProgressLambda implements BinaryFunction {
    // region fields
    public final String positionText;
    public final long positionMs;
    /**
     * Forwarded unchanged after the changed mask on every call; this class never alters it.
     */
    public final int defaults;
    // endregion fields
    // region constructors
    public ProgressLambda(int placeholder, String positionText, long positionMs, int defaults) {
        this.positionText = positionText;
        this.positionMs = positionMs;
        this.defaults = defaults;
    }
    // endregion constructors

    @Override
    public final Object invoke(Object p1, Object p2) {
        ComposeSession composer = (ComposeSession) p1;
        ((Integer) p2).getClass();
        final int $changed = ScrollSync.updateChangedFlags(1);
        CoroutineResultUtil.ProgressLabel(this.positionText, this.positionMs, composer, $changed, this.defaults);

        return UnitValue.INSTANCE;
    }
}
