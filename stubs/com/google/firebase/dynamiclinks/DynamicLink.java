// Stand-in for Firebase's DynamicLink and its Builder.
package com.google.firebase.dynamiclinks;

import android.os.Bundle;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        /** The builder's parameters; "parameters" holds the link parameters fdlParameters. */
        public final Bundle builderParameters = new Bundle();
        /** The link parameters. */
        public final Bundle fdlParameters = new Bundle();

        Builder() {
            builderParameters.putBundle("parameters", fdlParameters);
        }
    }
}
