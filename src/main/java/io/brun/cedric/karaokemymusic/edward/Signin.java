package io.brun.cedric.karaokemymusic.edward;

import java.util.ArrayList;
import java.util.List;

/**
 * The device is now signed in we have the following data
 */
public class Signin {
    /**
     * The ID of the products this ID purchased
     */
    public List<String> purchasedProducts = new ArrayList<>();
    /**
     * The products available for this user
     */
    public List<String> availableProducts = new ArrayList<>();
    /**
     * Is this a new user, we just got signed in
     */
    public boolean newUser;
    /**
     * Indicate if the user should force upgrade its app
     */
    public boolean forceUpgrade;
    /**
     * Indicate if the user should upgrade its app
     */
    public boolean recommendUpgrade;
    /**
     * Indicate if the user should be asked for a rating.
     */
    public boolean askForRating;
    /**
     * Indicate if the user should see ads
     */
    public boolean showAds = true;

    /**
     * Shall we also display interstitials for full screen ads
     */
    public boolean interstitials = false;

    /**
     * If not null, indicate an other API base URL to target
     */
    public String apiBaseURL = null;

    /**
     * Is the device is recommended to signup ?
     */
    public boolean recommandedToLinkToAccount = false;

    /**
     * What is the max file size allowed on sever
     */
    public int maxFileSize = 20971520;

    /**
     * Addition limit for today
     */
    public int todayAdditionLimit = 0;
    /**
     * Addition limit for tomorrow
     */
    public int tomorrowAdditionLimit = 1;

    /**
     * Has no initializer, so it stays 0 when never set.
     */
    public int maxCatalogSize;


    /**
     * Null means keep the current base URL; see NotServer.hasSameBaseAPI and updateBaseAPI.
     */
    public String getApiBaseURL() {
        return apiBaseURL;
    }

    public List<String> getAvailableProducts() {
        return availableProducts;
    }

    public int getMaxCatalogSize() { return maxCatalogSize; }

    /**
     * The default 20971520 is 20 × 1024 × 1024.
     */
    public int getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * Returns the live list, not a copy. It starts empty and is null only if the public field is
     * set so.
     */
    public List<String> getPurchasedProducts() {
        return purchasedProducts;
    }

    /**
     * Defaults are 0 for today and 1 for tomorrow. Neither limit has a setter, only its public
     * field.
     */
    public int getTodayAdditionLimit() {
        return todayAdditionLimit;
    }

    public int getTomorrowAdditionLimit() {
        return tomorrowAdditionLimit;
    }

    public boolean isAskForRating() {
        return askForRating;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public boolean isInterstitials() {
        return interstitials;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isRecommandedToLinkToAccount() {
        return recommandedToLinkToAccount;
    }

    public boolean isRecommendUpgrade() {
        return recommendUpgrade;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setApiBaseURL(String apiBaseURL) {
        this.apiBaseURL = apiBaseURL;
    }

    public void setAskForRating(boolean askForRating) {
        this.askForRating = askForRating;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setInterstitials(boolean interstitials) {
        this.interstitials = interstitials;
    }

    public void setMaxCatalogSize(int maxCatalogSize) { this.maxCatalogSize = maxCatalogSize; }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setRecommandedToLinkToAccount(boolean recommandedToLinkToAccount) {
        this.recommandedToLinkToAccount = recommandedToLinkToAccount;
    }

    public void setRecommendUpgrade(boolean recommendUpgrade) {
        this.recommendUpgrade = recommendUpgrade;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    /**
     * Covers only the products and the flags listed, leaving out ads, the URL, the limits and the
     * sizes.
     */
    @Override
    public String toString() {
        return "Signin{" +
                "purchasedProducts=" + purchasedProducts +
                ", availableProducts=" + availableProducts +
                ", newUser=" + newUser +
                ", forceUpgrade=" + forceUpgrade +
                ", recommendUpgrade=" + recommendUpgrade +
                ", askForRating=" + askForRating +
                '}';
    }
}
