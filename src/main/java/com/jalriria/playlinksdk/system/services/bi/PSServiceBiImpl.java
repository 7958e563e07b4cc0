package com.jalriria.playlinksdk.system.services.bi;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jalriria.playlinksdk.system.enums.PSNetworkDomain;
import com.jalriria.playlinksdk.system.services.network.PSNetworkService;
import com.jalriria.playlinksdk.system.services.network.network_helper.api.PSNetworkCallbackListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Sends client BI data through the BI network client. It holds no Context, so getContext() always
 * returns null.
 */
public class PSServiceBiImpl implements PSServiceBi {

    public PSNetworkService mNetworkService;

    public PSServiceBiImpl(PSNetworkService networkService) {
        this.mNetworkService = networkService;
    }

    /**
     * Converts a HashMap object to a {@link JsonObject} to be used as a request parameter.
     *
     * @param bi A hash map of data
     * @return A {@link JsonObject} object containing the hash map of data
     */
    public JsonObject createBiPayload(HashMap<String, String> bi) {

        JsonObject payload = new JsonObject();

        // A null map still produces a request, with an empty JSON object "{}" as the payload.
        if (bi == null)
            return payload;

        // Each entry becomes a string property. Keys are unique because they come from a HashMap.
        for (Map.Entry<String, String> objectItr : bi.entrySet())
            payload.addProperty(objectItr.getKey(), objectItr.getValue());

        return payload;
    }

    public PSNetworkService getNetworkService() {
        return mNetworkService;
    }

    /**
     * Context of the service
     *
     * @return null, this service holds no context
     */
    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void sendClientDataToBi(HashMap<String, String> bi) {

        // Prepare data for API call and send BI data to the BE
        JsonObject biParameter = createBiPayload(bi);

        // Both callbacks are empty, so the caller never learns whether the send succeeded or
        // failed.
        getNetworkService().getNetworkServiceClient(PSNetworkDomain.BI)
                .sendDataToTheBi(biParameter, new PSNetworkCallbackListener<Boolean, String, Headers>() {
                        @Override
                        public void onSuccess(Boolean isSuccessful, String message, Headers headers) {
                        }

                        @Override
                        public void onFailure(Boolean isSuccessful, String message, Headers headers) {
                        }
                    }
                );
    }

    @Override
    public String getVersion() {
        return "1.1.0.692";
    }
}
