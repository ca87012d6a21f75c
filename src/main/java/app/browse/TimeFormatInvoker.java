/*
 * Holds the timeline values (density, time format, start, total, duration and a changed value). On
 * each call it renders showEpgTimeline with them, using the composer from the first argument and
 * the fixed value 1 passed through V.r_2.D.
 */
package app.browse;

import java.text.SimpleDateFormat;

public final class TimeFormatInvoker implements g4.e_2 {
    public final int changed;
    public final float density;
    public final long duration;
    public final SimpleDateFormat format;
    public final long startTime;
    public final long totalMs;

    /**
     * The last int parameter is accepted but not stored.
     */
    public TimeFormatInvoker(float density, SimpleDateFormat format, long startTime, long totalMs, long duration, int changed, int i2) {
        this.density = density;
        this.format = format;
        this.startTime = startTime;
        this.totalMs = totalMs;
        this.duration = duration;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        ((Number) obj2).intValue();
        ChannelScreensKt.showEpgTimeline(this.density, this.format, this.startTime, this.totalMs, this.duration, this.changed, composer, V.r_2.D(1));
        return S3.F_2.a;
    }
}
