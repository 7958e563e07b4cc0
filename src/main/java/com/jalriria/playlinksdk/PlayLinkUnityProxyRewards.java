package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.api.PSDomainRewards;

/**
 * The Rewards domain has no calls yet, so there is nothing to forward.
 */
public class PlayLinkUnityProxyRewards implements PSDomainRewards {
}
