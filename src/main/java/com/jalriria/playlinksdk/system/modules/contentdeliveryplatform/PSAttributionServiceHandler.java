/*
 * Forwards user values to the Adjust SDK as session callback parameters under fixed keys. Each
 * method is a single static Adjust call, and neither method reads the context or the feature map
 * held here.
 */
package com.jalriria.playlinksdk.system.modules.contentdeliveryplatform;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.jalriria.playlinksdk.enums.PSFeatureFlags;

import java.util.HashMap;

/**
 * Hands user values to the attribution service as session callback parameters.
 */
public class PSAttributionServiceHandler {

    public static final String PARAMETER_USER_ALIAS = "user_alias";
    public static final String PARAMETER_EMAIL_UNSUBSCRIBE = "global_email_unsubscribe";

    public final Context mContext;
    public final HashMap<PSFeatureFlags, Boolean> mActiveFeatures;

    public PSAttributionServiceHandler(Context context, HashMap<PSFeatureFlags, Boolean> activeFeatures) {
        mContext = context;
        mActiveFeatures = activeFeatures;
    }

    public void applyUserAliasing(String userId) {
        Adjust.addSessionCallbackParameter(PARAMETER_USER_ALIAS, userId);
    }

    public void globalEmailUnsubscribe(boolean unsubscribe) {
        // The flag goes out as the text "true" or "false", because callback parameter values are
        // strings.
        Adjust.addSessionCallbackParameter(PARAMETER_EMAIL_UNSUBSCRIBE, Boolean.toString(unsubscribe));
    }
}
