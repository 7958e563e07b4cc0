/*
 * Joins the public gaming API with the common version contract and adds nothing.
 */
package com.jalriria.playlinksdk.system.domain_logic.gaming;

import com.jalriria.playlinksdk.api.PSDomainGaming;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicGaming extends PSDomainLogic, PSDomainGaming {
}
