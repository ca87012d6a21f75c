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
     * The last int is not stored. Only the first six values reach showEpgTimeline.
     */
    public TimeFormatInvoker(float f, SimpleDateFormat simpleDateFormat, long j, long j2, long j3, int i, int i2) {
        this.density = f;
        this.format = simpleDateFormat;
        this.startTime = j;
        this.totalMs = j2;
        this.duration = j3;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The incoming int is read and dropped. A fixed 1 goes to V.r_2.D instead.
        V.q_2 composer = (V.q_2) obj;
        ((Number) obj2).intValue();
        ChannelScreensKt.showEpgTimeline(this.density, this.format, this.startTime, this.totalMs, this.duration, this.changed, composer, V.r_2.D(1));
        return S3.F_2.a;
    }
}
