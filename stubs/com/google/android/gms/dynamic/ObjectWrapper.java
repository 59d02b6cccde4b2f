// Stand-in for Play services' ObjectWrapper.
package com.google.android.gms.dynamic;

public final class ObjectWrapper<T> {
    public final T a;

    public ObjectWrapper(T wrapped) {
        this.a = wrapped;
    }
}
