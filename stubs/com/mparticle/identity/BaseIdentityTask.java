/*
 * Stand-in for mParticle's identity task (see com/mparticle/MParticle.java): the listeners hear
 * the outcome on the main looper.
 */
package com.mparticle.identity;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.List;

public class BaseIdentityTask {

    public interface SuccessListener {
        void onSuccess(IdentityApiResult result);
    }

    public interface FailureListener {
        void onFailure(IdentityHttpResponse response);
    }

    private final List<SuccessListener> mSuccessListeners = new ArrayList<>();
    private final List<FailureListener> mFailureListeners = new ArrayList<>();

    public BaseIdentityTask addSuccessListener(SuccessListener listener) {
        mSuccessListeners.add(listener);
        return this;
    }

    public BaseIdentityTask addFailureListener(FailureListener listener) {
        mFailureListeners.add(listener);
        return this;
    }

    void succeed(IdentityApiResult result) {
        MParticle.postToMainLooper(() -> mSuccessListeners.forEach(listener -> listener.onSuccess(result)));
    }

    void fail(IdentityHttpResponse response) {
        MParticle.postToMainLooper(() -> mFailureListeners.forEach(listener -> listener.onFailure(response)));
    }
}
