/*
 * Joins the public e-commerce API with the common version contract and adds nothing.
 */
package com.jalriria.playlinksdk.system.domain_logic.ecommerce;

import com.jalriria.playlinksdk.api.PSDomainECommerce;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicECommerce extends PSDomainLogic, PSDomainECommerce {
}
