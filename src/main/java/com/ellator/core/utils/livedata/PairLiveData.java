package com.ellator.core.utils.livedata;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Pairs the values of two LiveData: a pair is emitted once each of them has given a new value since the
 * last pair (the first with the second that follows it).
 */
public class PairLiveData<A, B> extends MediatorLiveData<Pair<A, B>> {

    private A first;
    private B second;
    private boolean hasFirst;
    private boolean hasSecond;

    public PairLiveData(LiveData<A> firstSource, LiveData<B> secondSource) {
        addSource(firstSource, value -> {
            first = value;
            hasFirst = true;
            emitIfPaired();
        });
        addSource(secondSource, value -> {
            second = value;
            hasSecond = true;
            emitIfPaired();
        });
    }

    private void emitIfPaired() {
        if (hasFirst && hasSecond) {
            hasFirst = false;
            hasSecond = false;
            setValue(new Pair<>(first, second));
        }
    }
}
