package com.dorvetec.tigomoney.viewmodel.livedata;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.Objects;

/**
 * Live data that follows a source and can be mapped, or made to skip values equal to the last one.
 */
public class DistinctLiveData<T> extends MediatorLiveData<T> {

    /**
     * Marks that nothing was emitted yet, so the first value passes even when its key is null.
     */
    private static final Object NONE = new Object();

    public static <T> DistinctLiveData<T> of(LiveData<T> source) {
        DistinctLiveData<T> result = new DistinctLiveData<>();
        // The source is followed only while this live data has an active observer.
        result.addSource(source, result::setValue);
        return result;
    }

    public <R> DistinctLiveData<R> map(Function<T, R> mapper) {
        DistinctLiveData<R> result = new DistinctLiveData<>();
        result.addSource(this, value -> result.setValue(mapper.apply(value)));
        return result;
    }

    /**
     * Skips a value equal to the one emitted before it.
     */
    public DistinctLiveData<T> distinct() {
        return distinctBy(value -> value);
    }

    /**
     * Skips a value whose key equals the key of the value emitted before it.
     */
    public DistinctLiveData<T> distinctBy(Function<T, ?> key) {
        DistinctLiveData<T> result = new DistinctLiveData<>();
        // An array, because the lambda can capture only effectively final locals yet must update
        // the key.
        Object[] lastKey = {NONE};
        result.addSource(this, value -> {
            Object newKey = key.apply(value);
            // Keys A, A, B, A emit the first, third and fourth values.
            if (lastKey[0] == NONE || !Objects.equals(lastKey[0], newKey)) {
                lastKey[0] = newKey;
                result.setValue(value);
            }
        });
        return result;
    }
}
