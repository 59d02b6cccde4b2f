// Stand-in for Mobile Ads' mediation adapter creator.
package b.d.b.c.j.a;

public class w5 {
}
