// Stand-in for the app's IP referral lookup, which asks the app maker's server for a referral code
// given out to this device's network address (the service can't be had here). It finds none.
package ch.garsavel.timely.referral;

import java.io.IOException;

public class IpReferralFetcher {

    /**
     * The referral code given out for this device's address, or null when there is none.
     */
    public String fetch() throws IOException {
        return null;
    }
}
