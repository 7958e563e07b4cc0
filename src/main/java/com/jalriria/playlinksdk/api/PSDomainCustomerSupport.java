/*
 * Declares no methods; it serves only as a type for the customer support domain.
 */
package com.jalriria.playlinksdk.api;

public interface PSDomainCustomerSupport {
}
