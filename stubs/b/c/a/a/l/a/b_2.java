// Stand-in for FirebaseUI's FlowParameters.
package b.c.a.a.l.a;

import b.c.a.a.e_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class b_2 implements Serializable {
    private final String appName;
    private final ArrayList<e_2.a_2> providers;
    private final e_2.a_2 defaultProvider;
    private final int themeId;
    private final int logoId;
    private final String termsOfServiceUrl;
    private final String privacyPolicyUrl;
    private final boolean enableCredentials;
    private final boolean enableHints;
    private final boolean enableAnonymousUpgrade;
    private final boolean alwaysShowProviderChoice;
    private final boolean lockOrientation;
    private final String emailLink;
    private final transient Object actionCodeSettings;
    private final transient Object pickerLayout;

    public b_2(String appName, List<e_2.a_2> providers, e_2.a_2 defaultProvider, int themeId, int logoId,
               String termsOfServiceUrl, String privacyPolicyUrl, boolean enableCredentials,
               boolean enableHints, boolean enableAnonymousUpgrade, boolean alwaysShowProviderChoice,
               boolean lockOrientation, String emailLink, Object actionCodeSettings, Object pickerLayout) {
        this.appName = appName;
        this.providers = new ArrayList<>(providers);
        this.defaultProvider = defaultProvider;
        this.themeId = themeId;
        this.logoId = logoId;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.enableCredentials = enableCredentials;
        this.enableHints = enableHints;
        this.enableAnonymousUpgrade = enableAnonymousUpgrade;
        this.alwaysShowProviderChoice = alwaysShowProviderChoice;
        this.lockOrientation = lockOrientation;
        this.emailLink = emailLink;
        this.actionCodeSettings = actionCodeSettings;
        this.pickerLayout = pickerLayout;
    }
}
