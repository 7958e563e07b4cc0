/*
 * Declares how to get the network helper for a server domain and how to set the network
 * environment.
 */
package com.jalriria.playlinksdk.system.services.network;

import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.PSService;
import com.jalriria.playlinksdk.system.services.network.network_helper.PSNetworkHelper;

public interface PSNetworkService extends PSService {

    PSNetworkHelper getNetworkServiceClient(PSNetworkDomain networkDomain);

    void setNetworkEnvironment(PSEnvironment environment);
}
