/*
 * Callback type whose single method receives a PremiumNumberInfo.
 */
package app.remote.multiservice;

import com.orange.phone.premiumnumber.PremiumNumberInfo;

public interface PremiumNumberListener {
     void onPremiumNumberInfo(PremiumNumberInfo premiumNumberInfo);
}
