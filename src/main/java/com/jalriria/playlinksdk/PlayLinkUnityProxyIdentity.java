package com.jalriria.playlinksdk;

import com.jalriria.playlinksdk.api.PSDomainIdentity;

/**
 * The Identity domain has no calls yet, so there is nothing to forward.
 */
public class PlayLinkUnityProxyIdentity implements PSDomainIdentity {
}
