// Stand-in for WorkManager's LiveDataUtils (shortened name).
package a.z;

import a.j0.r.r.TaskExecutor;
import a.r.k_2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.function.Function;

public class o {

    /**
     * dedupedMappedLiveDataFor: a LiveData of the source's values mapped on the task executor,
     * holding only changed results. It follows the source only while it is itself observed.
     */
    public static <In, Out> k_2<Out> g(final LiveData<In> source, final Function<In, Out> mapper,
                                       final TaskExecutor taskExecutor) {
        final Object lock = new Object();
        return new k_2<Out>() {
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
