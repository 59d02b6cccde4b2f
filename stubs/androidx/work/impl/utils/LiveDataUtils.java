// Stand-in for WorkManager's LiveDataUtils.
package androidx.work.impl.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.function.Function;

public class LiveDataUtils {

    /**
     * A LiveData of the source's values mapped on the task executor, holding only changed results.
     * It follows the source only while it is itself observed.
     */
    public static <In, Out> LiveData<Out> dedupedMappedLiveDataFor(final LiveData<In> source,
                                                                   final Function<In, Out> mapper,
                                                                   final TaskExecutor taskExecutor) {
        final Object lock = new Object();
        return new MutableLiveData<Out>() {
            private Out currentOutput;

            private final Observer<In> sourceObserver = new Observer<In>() {
                @Override
                public void onChanged(final In input) {
                    taskExecutor.getBackgroundExecutor().execute(() -> {
                        synchronized (lock) {
                            Out newOutput = mapper.apply(input);
                            if (currentOutput == null ? newOutput != null : !currentOutput.equals(newOutput)) {
                                currentOutput = newOutput;
                                postValue(newOutput);
                            }
                        }
                    });
                }
            };

            @Override
            protected void onActive() {
                source.observeForever(sourceObserver);
            }

            @Override
            protected void onInactive() {
                source.removeObserver(sourceObserver);
            }
        };
    }
}
