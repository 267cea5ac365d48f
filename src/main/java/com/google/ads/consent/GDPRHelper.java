package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The GDPR answers of the ads layer, from the consent a consent form stores in the app's default
 * preferences under the IAB TCF keys: whether GDPR applies, and the user's purpose consents.
 */
public class GDPRHelper {
    private static final String KEY_GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private static GDPRHelper mInstance;

    public static synchronized GDPRHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GDPRHelper();
        }
        return mInstance;
    }

    private GDPRHelper() {
    }

    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True unless the stored answer says GDPR does not apply (0); unset counts as unknown.
     */
    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        // The default is -1, so a missing key reads as unknown and is treated like inside the EEA.
        // Only a stored 0 counts as outside.
        return prefs(context).getInt(KEY_GDPR_APPLIES, -1) != 0;
    }

    /**
     * Outside the EEA always; inside (or unknown) only with consent to purposes 1 (store
     * information), 3 and 4 (personalised ads profile and selection).
     */
    public boolean isAllowShowPersonalAds(Context context) {
        if (!isRequestLocationInEeaOrUnknown(context)) {
            return true;
        }
        // An empty default fails the length check below, so no stored consents means no
        // personalised ads.
        String consents = prefs(context).getString(KEY_PURPOSE_CONSENTS, "");
        // Purpose N is at index N-1, so purposes 1, 3 and 4 are indexes 0, 2 and 3. The length
        // must be at least 4 for charAt(3). "1011" allows personalised ads, "1101" does not.
        return consents.length() >= 4 && consents.charAt(0) == '1'
                && consents.charAt(2) == '1' && consents.charAt(3) == '1';
    }
}
