package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.api.PSDomainMyVIP;

/**
 * The MyVIP domain has no calls yet, so there is nothing to forward.
 */
public class PlayLinkUnityProxyMyVip implements PSDomainMyVIP {
}
