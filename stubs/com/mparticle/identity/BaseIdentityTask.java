/*
 * Stand-in for mParticle's identity task (see com/mparticle/MParticle.java): the task keeps its
 * outcome, and each listener hears it once on the main looper, also when added after it completed.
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
    private IdentityApiResult mResult;
    private IdentityHttpResponse mResponse;

    public synchronized BaseIdentityTask addSuccessListener(SuccessListener listener) {
        mSuccessListeners.add(listener);
        deliverWhenComplete();
        return this;
    }

    public synchronized BaseIdentityTask addFailureListener(FailureListener listener) {
        mFailureListeners.add(listener);
        deliverWhenComplete();
        return this;
    }

    synchronized void succeed(IdentityApiResult result) {
        mResult = result;
        deliverWhenComplete();
    }

    synchronized void fail(IdentityHttpResponse response) {
        mResponse = response;
        deliverWhenComplete();
    }

    /** Called with the lock held; the task is complete once it has a result or a response. */
    private void deliverWhenComplete() {
        if (mResult != null || mResponse != null) {
            MParticle.postToMainLooper(this::deliver);
        }
    }

    /** Hands the outcome to the listeners that have not heard it yet. */
    private void deliver() {
        List<SuccessListener> successListeners;
        List<FailureListener> failureListeners;
        synchronized (this) {
            successListeners = new ArrayList<>(mSuccessListeners);
            failureListeners = new ArrayList<>(mFailureListeners);
            mSuccessListeners.clear();
            mFailureListeners.clear();
        }
        if (mResponse == null) {
            successListeners.forEach(listener -> listener.onSuccess(mResult));
        } else {
            failureListeners.forEach(listener -> listener.onFailure(mResponse));
        }
    }
}
