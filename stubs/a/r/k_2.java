// Stand-in for AndroidX Lifecycle's MutableLiveData (shortened name).
package a.r;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class k_2<T> extends MutableLiveData<T> {

    public k_2(T value) {
        super(value);
    }

    public k_2() {
        super();
    }

    /** getValue. */
    public T d() {
        return getValue();
    }

    /** observe. */
    public void f(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }

    /** setValue. */
    public void l(T value) {
        setValue(value);
    }
}
