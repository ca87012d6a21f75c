/*
 * Saves the state of a suspended EpgClient.insertAll call, including an Iterator and an int.
 * invokeSuspend stores the result, sets label's top bit and re-enters insertAll with this object.
 */
package app.data.entity;

import app.data.epg.EpgClient;

import java.util.Iterator;

public final class EpgContinuation extends Y3.c_2 {
    public EncodedSegments owner;
    public Object L$0;
    public Iterator iterator;
    public int I$0;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return EpgClient.insertAll(null, null, null, 0, this);
    }

    public EpgContinuation(W3.c_2 continuation) {
        super(continuation);
    }
}
