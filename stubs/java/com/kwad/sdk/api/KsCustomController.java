// Stand-in for the Kuaishou ad SDK (not the real SDK): the app's answers on which device data the SDK may read.
package com.kwad.sdk.api;

/**
 * SdkConfig's builder discards any implementation.
 */
public interface KsCustomController {
    boolean canUsePhoneState();

    boolean canReadInstalledPackages();

    boolean canUseMacAddress();

    boolean canUseNetworkState();

    boolean canUseOaid();
}
