/*
 * Joins the public customer API with the common version contract and adds nothing.
 */
package com.jalriria.playlinksdk.system.domain_logic.customer;

import com.jalriria.playlinksdk.api.PSDomainCustomer;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicCustomer extends PSDomainLogic, PSDomainCustomer {
}
