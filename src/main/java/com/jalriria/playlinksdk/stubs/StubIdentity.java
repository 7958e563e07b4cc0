/*
 * Adds no members of its own to the identity interface it implements.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainIdentity;

public class StubIdentity implements PSDomainIdentity {
}
