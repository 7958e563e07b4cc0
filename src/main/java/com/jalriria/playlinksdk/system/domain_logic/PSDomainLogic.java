/*
 * Common contract for domain logic; the implementations shown return a fixed version string.
 */
package com.jalriria.playlinksdk.system.domain_logic;

/**
 * What every domain logic has in common.
 */
public interface PSDomainLogic {

    String getVersion();
}
