// Stand-in for WorkManager's WorkSpecDao.
package a.j0.r.q;

import a.j0.r.r.TaskExecutor;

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
    private final Map<String, k_2> specs = new LinkedHashMap<>();
    private final Set<TagLiveData> tagLiveData = Collections.newSetFromMap(new WeakHashMap<TagLiveData, Boolean>());

    public WorkSpecDao(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public synchronized void insert(k_2 spec) {
        specs.put(spec.id, spec);
    }

    public synchronized void delete(String id) {
        specs.remove(id);
    }

    /** The stored spec itself; change it only while holding this object's lock. */
    public synchronized k_2 getWorkSpec(String id) {
        return specs.get(id);
    }

    public synchronized List<k_2> getSpecsForName(String name) {
        List<k_2> found = new ArrayList<>();
        for (k_2 spec : specs.values()) {
            if (spec.names.contains(name)) {
                found.add(new k_2(spec, spec.id));
            }
        }
        return found;
    }

    public synchronized List<k_2> getSpecsForTag(String tag) {
        List<k_2> found = new ArrayList<>();
        for (k_2 spec : specs.values()) {
            if (spec.tags.contains(tag)) {
                found.add(new k_2(spec, spec.id));
            }
        }
        return found;
    }

    /** The works carrying the tag, refreshed on every change while observed. */
    public LiveData<List<k_2>> getWorkStatusPojoLiveDataForTag(String tag) {
        TagLiveData liveData = new TagLiveData(tag);
        synchronized (this) {
            tagLiveData.add(liveData);
        }
        return liveData;
    }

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

    class TagLiveData extends MutableLiveData<List<k_2>> {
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
