// Stand-in for WorkManager's WorkSpecDao.
package androidx.work.impl.model;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stores the works (in insertion order). Writers change a stored spec while holding this object's
 * lock and then call changed(), which refreshes every tag LiveData that has active observers.
 * Readers get copies.
 */
public class WorkSpecDao {
    private final TaskExecutor taskExecutor;
    private final Map<String, WorkSpec> specs = new LinkedHashMap<>();
    private final Set<TagLiveData> tagLiveData = Collections.newSetFromMap(new WeakHashMap<TagLiveData, Boolean>());

    public WorkSpecDao(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public synchronized void insert(WorkSpec spec) {
        specs.put(spec.id, spec);
    }

    public synchronized void delete(String id) {
        specs.remove(id);
    }

    /** The stored spec itself; change it only while holding this object's lock. */
    public synchronized WorkSpec getWorkSpec(String id) {
        return specs.get(id);
    }

    public synchronized List<WorkSpec> getSpecsForName(String name) {
        List<WorkSpec> found = new ArrayList<>();
        for (WorkSpec spec : specs.values()) {
            if (spec.names.contains(name)) {
                found.add(new WorkSpec(spec, spec.id));
            }
        }
        return found;
    }

    public synchronized List<WorkSpec> getSpecsForTag(String tag) {
        List<WorkSpec> found = new ArrayList<>();
        for (WorkSpec spec : specs.values()) {
            if (spec.tags.contains(tag)) {
                found.add(new WorkSpec(spec, spec.id));
            }
        }
        return found;
    }

    /** The works carrying the tag, refreshed on every change while observed. */
    public LiveData<List<WorkSpec>> getWorkStatusPojoLiveDataForTag(String tag) {
        TagLiveData liveData = new TagLiveData(tag);
        synchronized (this) {
            tagLiveData.add(liveData);
        }
        return liveData;
    }

    /**
     * Tag LiveData refresh only when a writer calls this; the library's Room LiveData refreshes
     * itself after any write to its tables.
     */
    public void changed() {
        List<TagLiveData> tracked;
        synchronized (this) {
            tracked = new ArrayList<>(tagLiveData);
        }
        for (TagLiveData liveData : tracked) {
            if (liveData.hasActiveObservers()) {
                liveData.refresh();
            }
        }
    }

    class TagLiveData extends MutableLiveData<List<WorkSpec>> {
        private final String tag;

        TagLiveData(String tag) {
            this.tag = tag;
        }

        void refresh() {
            taskExecutor.getBackgroundExecutor().execute(() -> postValue(getSpecsForTag(tag)));
        }

        @Override
        protected void onActive() {
            refresh();
        }
    }
}
