// Stand-in for WorkManager's NetworkType (shortened name).
package a.j0;

public enum j_2 {
    NOT_REQUIRED,
    CONNECTED
}
