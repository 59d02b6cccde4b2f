// Stand-in for Firebase's dynamic link parameter check.
package b.d.d.t.d;

import android.os.Bundle;

public final class i_2 {
    private i_2() {
    }

    /** Throws IllegalArgumentException unless the builder has a domain and a link. */
    public static void d(Bundle builderParameters) {
        if (builderParameters.getParcelable("dynamicLink") != null) {
            return;
        }
        if (builderParameters.getString("domainUriPrefix") == null
                && builderParameters.getString("domain") == null) {
            throw new IllegalArgumentException(
                    "FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
        }
        Bundle parameters = builderParameters.getBundle("parameters");
        if (parameters == null || parameters.getParcelable("link") == null) {
            throw new IllegalArgumentException("Link is missing. Set with setLink().");
        }
    }
}
