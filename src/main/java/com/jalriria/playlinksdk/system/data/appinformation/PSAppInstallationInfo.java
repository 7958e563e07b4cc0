/*
 * A snapshot of install state, fixed at construction: whether this run is a new install or a
 * reinstall, and the matching dates.
 */
package com.jalriria.playlinksdk.system.data.appinformation;

import java.util.Date;

public class PSAppInstallationInfo {

    /**
     * The two flags are set independently, and nothing here requires exactly one of them to be
     * true.
     */
    public final boolean mIsNewInstall;
    public final boolean mIsReinstall;
    /**
     * Dates are stored as passed, and Date is mutable, so changing the caller's object also
     * changes the date seen here.
     */
    public final Date mReinstallDate;
    public final Date mInstallDate;

    public PSAppInstallationInfo(boolean isNewInstall, boolean isReinstall, Date reinstallDate, Date installDate) {
        mIsNewInstall = isNewInstall;
        mIsReinstall = isReinstall;
        mReinstallDate = reinstallDate;
        mInstallDate = installDate;
    }

    public boolean isNewInstall() {
        return mIsNewInstall;
    }

    public boolean isReinstall() {
        return mIsReinstall;
    }

    public Date getReinstallDate() {
        return mReinstallDate;
    }

    public Date getInstallDate() {
        return mInstallDate;
    }
}
