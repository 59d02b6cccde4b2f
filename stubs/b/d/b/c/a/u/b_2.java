// Stand-in for Mobile Ads' InitializationStatus.
package b.d.b.c.a.u;

public interface b_2 {
}
