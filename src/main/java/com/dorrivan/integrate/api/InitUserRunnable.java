/*
 * Initialises the user component with the context of the sdk held by the owning InitRunnable.
 */
package com.dorrivan.integrate.api;

import com.dorrivan.integrate.manager.DYBUserComponent;

class InitUserRunnable implements Runnable {
    final SDKDYB.InitRunnable owner;

    InitUserRunnable(SDKDYB.InitRunnable r) {
        owner = r;
    }

    @Override
    public void run() {
        DYBUserComponent.getInstance().init(owner.sdk.context);
    }
}
