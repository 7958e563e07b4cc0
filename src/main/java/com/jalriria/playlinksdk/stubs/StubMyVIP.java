/*
 * Adds no members of its own to the MyVIP interface it implements.
 */
package com.jalriria.playlinksdk.stubs;

import com.jalriria.playlinksdk.api.PSDomainMyVIP;

public class StubMyVIP implements PSDomainMyVIP {
}
