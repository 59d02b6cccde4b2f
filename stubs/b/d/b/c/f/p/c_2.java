// Stand-in for Play services' ClientSettings.
package b.d.b.c.f.p;

public class c_2 {
}
