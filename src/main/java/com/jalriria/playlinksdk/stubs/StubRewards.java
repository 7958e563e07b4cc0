/*
 * Implements the empty PSDomainRewards interface, so it has nothing to provide.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainRewards;

public class StubRewards implements PSDomainRewards {
}
