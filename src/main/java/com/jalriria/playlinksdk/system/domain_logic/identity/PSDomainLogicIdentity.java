/*
 * Joins the public identity API with the common version contract and adds nothing.
 */
package com.jalriria.playlinksdk.system.domain_logic.identity;

import com.jalriria.playlinksdk.api.PSDomainIdentity;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicIdentity extends PSDomainLogic, PSDomainIdentity {
}
