/*
 * Internal contract for install-state tracking: recompute the state, read the latest snapshot, and
 * get or set the installation listener.
 */
package com.jalriria.playlinksdk.system.domain_logic.app_information;

import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.system.data.appinformation.PSAppInstallationInfo;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

/**
 * Installation information: new install, reinstall or known install.
 */
public interface PSDomainLogicAppInformation extends PSDomainLogic {

    /**
     * PSAppInstallationInfo has only final fields, so an update must produce a new object rather
     * than change one already returned.
     */
    PSAppInstallationInfo getAppInstallationInformation();

    PlayLinkSDK.InstallationListener getAppInformationListener();

    void setAppInformationListener(PlayLinkSDK.InstallationListener listener);

    void updateAppInstallationInformation();
}
