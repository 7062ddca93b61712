// Stand-in for the Play Store's install-referrer service (a host, not rebuilt): the binder
// answers with the referrer and the times it was given.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class InstallReferrerServiceStandIn extends IGetInstallReferrerService.Stub {

    private final Bundle referrer = new Bundle();

    public InstallReferrerServiceStandIn(String installReferrer, long clickSeconds, long installBeginSeconds) {
        referrer.putString("install_referrer", installReferrer);
        referrer.putLong("referrer_click_timestamp_seconds", clickSeconds);
        referrer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
    }

    @Override
    public Bundle c(Bundle request) {
        return referrer;
    }

}
