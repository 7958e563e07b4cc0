package com.jalriria.playlinksdk.system.services.network.network_helper.data.development;

/**
 * The body of the development domain's call, which carries nothing the SDK reads.
 */
public class DevelopmentModel {
}
