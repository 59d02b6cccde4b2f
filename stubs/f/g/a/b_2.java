// Stand-in for Kotlin's one-argument function type (kotlin.jvm.functions.Function1).
package f.g.a;

public interface b_2 {
    Object a(Object param);
}
