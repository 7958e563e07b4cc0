/*
 * Joins the public attribution API with the common version contract and declares nothing more.
 */
package com.jalriria.playlinksdk.system.domain_logic.attribution;

import com.jalriria.playlinksdk.api.PSDomainAttribution;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicAttribution extends PSDomainLogic, PSDomainAttribution {
}
