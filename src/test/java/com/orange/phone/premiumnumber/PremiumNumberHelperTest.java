package com.orange.phone.premiumnumber;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The running price of a premium call, as the call screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumNumberHelperTest {

    private static PremiumNumberInfo info() {
        PremiumNumberInfo info = new PremiumNumberInfo();
        info.currency = "€";
        info.slicesPerMin = new int[]{60, 180};
        info.pricesPerMin = new double[]{0.5, 0.2};
        info.slicesForFixedFee = new int[]{30, 600};
        info.pricesForFixedFee = new double[]{0.1, 0.8};
        return info;
    }

    @Test
    public void slicesAreChargedInTurnAndTheFirstCoveringFixedFeeIsAdded() {
        assertEquals("0.00€", PremiumNumberHelper.formatPrice(info(), 0));
        // 20 s of the first slice at 0.5/min, plus the 30 s fee
        assertEquals("0.27€", PremiumNumberHelper.formatPrice(info(), 20000));
        // 60 s at 0.5/min and 60 s at 0.2/min, plus the 600 s fee
        assertEquals("1.50€", PremiumNumberHelper.formatPrice(info(), 120000));
    }

    @Test
    public void incrementBillingChargesEveryStartedIncrement() {
        PremiumNumberInfo info = info();
        info.incrementCost = 25;
        info.pricesPerMin = new double[]{0.1};
        assertEquals("0.30€", PremiumNumberHelper.formatPrice(info, 60000));
    }
}
