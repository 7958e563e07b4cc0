/*
 * Adds no members of its own to the customer support interface it implements.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainCustomerSupport;

public class StubCustomerSupport implements PSDomainCustomerSupport {
}
