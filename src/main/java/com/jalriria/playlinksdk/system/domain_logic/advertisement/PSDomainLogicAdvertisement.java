/*
 * Joins the public advertisement API with the common version contract and declares nothing more.
 */
package com.jalriria.playlinksdk.system.domain_logic.advertisement;

import com.jalriria.playlinksdk.api.PSDomainAdvertisement;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicAdvertisement extends PSDomainLogic, PSDomainAdvertisement {
}
