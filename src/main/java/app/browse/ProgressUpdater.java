/*
 * Scrolls the horizontal guide to the position of an end time relative to the guide window's
 * start. A window start of zero or less means no scroll happens. Otherwise the elapsed time is
 * converted to whole minutes and multiplied by a scale taken from the listState value. create
 * copies all five captured values into a new instance, and invoke runs it.
 */
package app.browse;

import java.util.Set;
import app.guide.HorizontalScrollController;

public final class ProgressUpdater extends Y3.i_2 implements g4.e_2 {
    public final long endTime;
    public final h1.c_2 listState;
    public final HorizontalScrollController scrollState;
    public final I3.c_2 timeFormat;
    public final V.Z_2 uiState;

    @Override
    public final W3.c_2 create(Object obj, W3.c_2 continuation) {
        return new ProgressUpdater(this.timeFormat, this.listState, this.endTime, this.scrollState, this.uiState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProgressUpdater) create((r4.y_2) obj, (W3.c_2) obj2)).invokeSuspend(S3.F_2.a);
    }

    public ProgressUpdater(I3.c_2 clockSource, h1.c_2 density, long endTime, HorizontalScrollController horizontalScrollController, V.Z_2 mutableState, W3.c_2 continuation) {
        super(2, continuation);
        this.timeFormat = clockSource;
        this.listState = density;
        this.endTime = endTime;
        this.scrollState = horizontalScrollController;
        this.uiState = mutableState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.a_2 coroutineSingletons = X3.a_2.COROUTINE_SUSPENDED;
        u2.a_2.R(obj);
        Set sharedSet = ChannelScreensKt.sharedSet;
        // A start of zero or less is treated as not yet set, so the scroll position is left
        // unchanged.
        if (((GuideState) this.uiState.getValue()).windowStartMs <= 0) {
            return S3.F_2.a;
        }
        // The scale is six times listState.b() per minute.
        float fScale = this.listState.b() * 6;
        long windowStartMs = ((GuideState) this.uiState.getValue()).windowStartMs;
        // whole minutes from the window start to the end time
        int minutes = (int) ((this.endTime - windowStartMs) / 60000);
        // An end time before the window start would give a negative offset, so it is clamped to
        // the leftmost position.
        if (minutes < 0) {
            minutes = 0;
        }
        this.scrollState.scrollTo((int) (minutes * fScale));
        return S3.F_2.a;
    }
}
