package com.jalriria.playlinksdk.system.services.bi;

import com.jalriria.playlinksdk.system.services.PSService;

import java.util.HashMap;

/**
 * Interface for allowing access to BI specialized functions.
 */
public interface PSServiceBi extends PSService {

    /**
     * Sends Data, that needs to be sent to the BI, specific for the client application
     *
     * @param map holding key-value pairs of data that need to be sent
     */
    void sendClientDataToBi(HashMap<String, String> map);
}
