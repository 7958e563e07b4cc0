package com.jalriria.playlinksdk.system.domain_logic.app_information;

import android.os.Handler;
import android.os.Looper;

import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.system.data.appinformation.PSAppInstallationInfo;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogicCompact;
import com.jalriria.playlinksdk.system.events.PSTechEvent;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBus;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistence;
import com.jalriria.playlinksdk.system.services.persistence.key_value_stores.UnsupportedObjectException;

import java.util.Date;

/**
 * Works out whether this launch is a new install, a reinstall or a known install, and keeps the
 * result in the in-memory store.
 */
public class PSDomainLogicAppInformationImpl extends PSDomainLogicCompact implements PSDomainLogicAppInformation
{
    // region - Constants
    private static final String PS_INSTALL_DATE = "pssdk_install_date";
    /**
     * This key lives in the on-disk store, separate from the secured store. A secured date with no
     * disk date is how a reinstall is detected.
     */
    private static final String PS_INSTALL_DATE_ON_DISK = "pssdk_install_date_on_disk";
    private static final String PS_REINSTALL_DATE = "pssdk_reinstall_date";
    private static final String PS_CURRENT_APP_LAUNCH = "CURRENT_APP_LAUNCH";
    private static final String LAUNCH_EPOCH_TIME = "LAUNCH_EPOCH_TIME";
    private static final String EVENT_SDK_ACTIVATION = "SDK Activation";
    private static final String TAG = PSDomainLogicAppInformationImpl.class.getSimpleName();
    // endregion

    // region - Variables
    public final Handler mMainHandler;
    private final PSServicePersistence mServicePersistence;
    private final PSServiceEventBus mServiceEventBus;
    public PlayLinkSDK.InstallationListener psInstallationListener;
    // endregion

    // region - Initializations

    // Constructors
    public PSDomainLogicAppInformationImpl(PSServicePersistence persistenceService,
                                           PSServiceEventBus eventBus)
    {
        this.mServicePersistence = persistenceService;
        this.mServiceEventBus = eventBus;
        // Bound to the main looper, so install updates run on the main thread whatever thread
        // publishes the tech event.
        this.mMainHandler = new Handler(Looper.getMainLooper());

        // register for tech events, which trigger an update of the installation info
        registerForNotifications();
    }
    // endregion

    // region - Getters

    /**
     * getInstallDateFromSecuredStorage
     * fetches the install date from secured storage
     *
     * @return - Date of the install (null if it does not exist)
     */
    public Date getInstallDateFromSecuredStorage()
    {
        if (this.mServicePersistence.getSecuredKeyValueStore()
                .containsValueForKey(PS_INSTALL_DATE))
        {
            // The cast assumes a Date was stored under this key; any other type throws
            // ClassCastException.
            return (Date) this.mServicePersistence.getSecuredKeyValueStore()
                    .objectForKey(PS_INSTALL_DATE);
        }

        return null;
    }

    /**
     * getInstallDateFromDiskStorage
     * fetches the install date from disk storage
     *
     * @return - Date of the install (null if it does not exist)
     */
    public Date getInstallDateFromDiskStorage()
    {
        if (this.mServicePersistence.getOnDiskKeyValueStore()
                .containsValueForKey(PS_INSTALL_DATE_ON_DISK))
        {
            return (Date) this.mServicePersistence.getOnDiskKeyValueStore()
                    .objectForKey(PS_INSTALL_DATE_ON_DISK);
        }

        return null;
    }

    /**
     * getReinstallDateFromSecuredStorage
     * This function is used to fetch a previous install
     * date if one had existed
     *
     * @return - Date if it had existed, otherwise null
     */
    public Date getReinstallDateFromSecuredStorage()
    {
        if (this.mServicePersistence.getSecuredKeyValueStore()
                .containsValueForKey(PS_REINSTALL_DATE))
        {
            return (Date) this.mServicePersistence.getSecuredKeyValueStore()
                    .objectForKey(PS_REINSTALL_DATE);

        }

        return null;
    }

    /**
     * getAppInstallationInformation
     * This function will be used to get the app installation info
     *
     * @return - PSAppInstallationInfo  object
     */
    @Override
    public PSAppInstallationInfo getAppInstallationInformation()
    {
        // This stays null until an update has run with a listener set.
        PSAppInstallationInfo appInstallInfo = null;

        if (this.mServicePersistence.getInMemoryKeyValueStore()
                .containsValueForKey(PS_CURRENT_APP_LAUNCH))
        {
            appInstallInfo = (PSAppInstallationInfo) this.mServicePersistence
                    .getInMemoryKeyValueStore().objectForKey(PS_CURRENT_APP_LAUNCH);
        }

        return appInstallInfo;
    }

    /**
     * getAppInformationListener
     *
     * @return - Installation Listener from the Publisher to be utilized for detecting install info
     */
    @Override
    public PlayLinkSDK.InstallationListener getAppInformationListener()
    {
        return this.psInstallationListener;
    }

    /**
     * getLaunchEpochTime
     * Retrieves the app launch time from the in-memory store,
     * setting it to the current time if it is not stored yet
     *
     * @return - Date of the app load
     */
    public Date getLaunchEpochTime()
    {
        // The first call fixes the launch time for this in-memory store. Later calls return that
        // same value unless it is set again.
        if (!this.mServicePersistence.getInMemoryKeyValueStore()
                .containsValueForKey(LAUNCH_EPOCH_TIME))
        {
            setLaunchEpochTime(new Date());
        }

        return (Date) this.mServicePersistence.getInMemoryKeyValueStore()
                .objectForKey(LAUNCH_EPOCH_TIME);
    }

    public Handler getMainHandler()
    {
        return mMainHandler;
    }
    // endregion

    // region - Setters

    /**
     * setInstallDateToSecuredStorage
     * sets the install date to the secured storage
     *
     * @param date - Date of the install
     */
    public void setInstallDateToSecuredStorage(Date date)
    {
        try
        {
            this.mServicePersistence.getSecuredKeyValueStore().setObjectForKey(PS_INSTALL_DATE,
                    date);
        }
        catch (UnsupportedObjectException e)
        {
            // Failures are only printed. The caller gets no error, and later reads of the key
            // return null.
            handleUnsupportedObjectException(e);
        }
    }

    /**
     * setInstallDateToDiskStorage
     * sets the install date to the disk storage
     *
     * @param date - Date of the install
     */
    public void setInstallDateToDiskStorage(Date date)
    {
        try
        {
            this.mServicePersistence.getOnDiskKeyValueStore()
                    .setObjectForKey(PS_INSTALL_DATE_ON_DISK, date);
        }
        catch (UnsupportedObjectException e)
        {
            handleUnsupportedObjectException(e);
        }
    }

    /**
     * setReinstallDateToSecuredStorage
     * A previous install had existed, this sets the new install date as
     * the reinstallation date to the secured storage
     *
     * @param date - Date of the new install
     */
    public void setReinstallDateToSecuredStorage(Date date)
    {
        try
        {
            this.mServicePersistence.getSecuredKeyValueStore()
                    .setObjectForKey(PS_REINSTALL_DATE, date);
        }
        catch (UnsupportedObjectException e)
        {
            handleUnsupportedObjectException(e);
        }
    }

    /**
     * setAppInstallationInformation
     * This function will store the app installation info
     */
    public void setAppInstallationInformation(PSAppInstallationInfo appInstallInfo)
    {
        try
        {
            this.mServicePersistence.getInMemoryKeyValueStore()
                    .setObjectForKey(PS_CURRENT_APP_LAUNCH, appInstallInfo);
        }
        catch (UnsupportedObjectException e)
        {
            handleUnsupportedObjectException(e);
        }
    }

    /**
     * setLaunchEpochTime
     * sets the app launch timestamp to the in-memory store
     */
    public void setLaunchEpochTime(Date date)
    {
        try
        {
            this.mServicePersistence.getInMemoryKeyValueStore()
                    .setObjectForKey(LAUNCH_EPOCH_TIME, date);
        }
        catch (UnsupportedObjectException e)
        {
            this.handleUnsupportedObjectException(e);
        }
    }

    /**
     * handleUnsupportedObjectException
     * Helper to deal with objects the Persistence Service does not support
     *
     * @param e - UnsupportedObjectException thrown if type is not supported
     */
    public void handleUnsupportedObjectException(UnsupportedObjectException e)
    {
        e.printStackTrace();
    }

    /**
     * setAppInformationListener
     *
     * @param listener - Assigns the installation listener when provided by the publisher
     */
    @Override
    public void setAppInformationListener(PlayLinkSDK.InstallationListener listener)
    {
        this.psInstallationListener = listener;
    }

    // endregion

    // region - Events

    /**
     * runOnUiThread
     *
     * @param task - posted to the main thread
     */
    private void runOnUiThread(Runnable task)
    {
        // The task is posted rather than run, so it runs later even when called from the main
        // thread.
        this.getMainHandler().post(task);
    }

    /**
     * registerForNotifications
     * Registers for tech events on the event bus; each one updates the
     * installation info on the UI thread
     */
    public void registerForNotifications()
    {
        // Every tech event triggers a full recompute. The event itself is not inspected.
        this.mServiceEventBus.register(PSTechEvent.class,
                channel ->
                        runOnUiThread(this::updateAppInstallationInformation));
    }

    // endregion

    // region - Implementation overrides
    @Override
    public String logTAG()
    {
        return TAG;
    }

    @Override
    public String getVersion()
    {
        // Returns null; this class reports no version.
        return null;
    }
    // endregion

    // region - Actions

    /**
     * updateAppInstallationInformation works out whether this is a new install,
     * a reinstall or a known install and stores the result in memory
     */
    @Override
    public void updateAppInstallationInformation()
    {
        // Let's bail out of this function if the listener is not set
        if (getAppInformationListener() == null)
        {
            // With no listener, nothing is stored, and getAppInstallationInformation keeps its
            // previous value or null.
            return;
        }

        // We will use the installation object to store the install information
        PSAppInstallationInfo installationObject = null;

        // If the install date from secured storage exists, that means
        // we have already executed this function before --> so let's use
        // the persistence check to assess whether or not we should do something
        if (getInstallDateFromSecuredStorage() != null)
        {
            // now that we know that we have secured storage, we need
            // to see if we have disk storage and if not, we need to
            // set it
            if (getInstallDateFromDiskStorage() == null)
            {
                // we are in a new state - but this is not a fresh install
                // we still need to capture the current timestamp and
                // store it to secured and disk storage (to secure it
                // for the next time)
                Date installDate = getInstallDateFromSecuredStorage();
                // The reinstall date is this launch's time. Example: secured date D1, no disk
                // date, launch time L gives disk D1, reinstall L, and info (false, true, L, D1).
                Date reinstallDate = getLaunchEpochTime();

                // let's now set the install date as the secured storage value
                // and set the reinstall date as the new timestamp
                setInstallDateToDiskStorage(installDate);
                // Once the disk date is written, the next update takes the known-install branch,
                // so the reinstall is reported only on this run.
                setReinstallDateToSecuredStorage(reinstallDate);

                // The dates are read back from storage rather than taken from the locals, so a
                // failed write shows up as null in the info.
                Date newReinstallDate = getReinstallDateFromSecuredStorage();
                Date newInstallDate = getInstallDateFromDiskStorage();

                // let's wrap the install object and just send it back
                installationObject = new PSAppInstallationInfo(false,
                        true, newReinstallDate, newInstallDate);
            }
            else
            {
                // We have secured storage and disk storage, so nothing changed
                installationObject = new PSAppInstallationInfo(false,
                        false, null, null);
            }
        }
        else
        {
            // No stored install date yet, so ask the listener whether this is a new install
            if (getAppInformationListener().isNewInstall())
            {
                // we are in a new load, the install date is the
                // EPOCH TIME of the current launch
                Date installDate = getLaunchEpochTime();  // FYI - this syncs the values
                // so that we do not get variances

                // let's now set the "install date" as the start of the current
                // EPOCH time and it's already set to memory
                setInstallDateToDiskStorage(installDate);
                // Both stores get the same launch time, so later runs see them agree.
                setInstallDateToSecuredStorage(installDate);

                // this is a new install and we are done with this part
                installationObject = new PSAppInstallationInfo(true, false, null, installDate);
            }
            else
            {
                // The listener's date replaces the launch time, so later getLaunchEpochTime calls
                // return this value instead of the actual start time.
                Date installDate = getAppInformationListener().newInstallDate();

                // This is a generic catch all - let's just say there has been an
                // reinstallation that has no previous record
                // ---------- KEEP EPOCH TIME SYNCED -----------
                setLaunchEpochTime(installDate);
                // ---------- KEEP EPOCH TIME SYNCED -----------

                // --------- PRESERVE INSTALL DATE VALUE ----------
                setInstallDateToSecuredStorage(installDate); // these will just STAY
                // With both stores now set, later updates take the known-install branch and report
                // no dates.
                setInstallDateToDiskStorage(installDate); // these will just STAY
                // --------- PRESERVE INSTALL DATE VALUE ----------

                // this is just a 100% generic catch all for anything that is out
                // of the normal, we have to assume that this is a reinstallation
                // and we will just RE-UP (or make up) a lastLaunch time
                installationObject = new PSAppInstallationInfo(false,
                        false, null, installDate);
            }
        }

        // --------------------------------- STORE THE INSTALLATION -----------------------------
        setAppInstallationInformation(installationObject);
    }

    // endregion
}
