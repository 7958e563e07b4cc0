/*
 * Joins the public notifications API with the common version contract and declares nothing more.
 */
package com.jalriria.playlinksdk.system.domain_logic.notifications;

import com.jalriria.playlinksdk.api.PSDomainNotifications;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicNotifications extends PSDomainLogic, PSDomainNotifications {
}
