/*
 * Stand-in for mParticle's commerce transaction attributes (see com/mparticle/MParticle.java).
 */
package com.mparticle.commerce;

public class TransactionAttributes {

    public final String mId;

    public TransactionAttributes(String id) {
        mId = id;
    }
}
