/*
 * Contract for components that can hand their PlayStoreBillingHelper to callers.
 */
package com.lanrevel.magcast.customInterfaces;

import com.lanrevel.magcast.helpers.PlayStoreBillingHelper;

public interface BillingActivity {

    public PlayStoreBillingHelper getPlayStoreBillingHelper();
}
