/*
 * Advertisement domain for the Unity bridge; each call goes unchanged to PlayLinkSDK.ads().
 */
package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.api.PSDomainAdvertisement;

public class PlayLinkUnityProxyAdvertisement implements PSDomainAdvertisement
{

    //
    //  Public methods.
    //

    // Ad lifecycle methods
    @Override
    public void viewAttempt() { PlayLinkSDK.ads().viewAttempt(); }
    @Override
    public void viewComplete() { PlayLinkSDK.ads().viewComplete(); }

}
