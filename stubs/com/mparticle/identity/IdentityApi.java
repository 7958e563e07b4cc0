/*
 * Stand-in for mParticle's identity API and its server (see com/mparticle/MParticle.java). Users
 * are found by any identity they hold, else created with a new id; modify fails with HTTP 400 when
 * a value is held by another user; logout gives a new user with no identities. The current user is
 * kept on the device: a start without a request goes on with it, until MParticle.reset forgets it.
 */
package com.mparticle.identity;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each call here settles its task before returning and keeps every user in a static list inside
 * the process, while mParticle sends identity requests to its servers and completes the task
 * later, so listeners here hear the outcome at the main looper's next turn.
 */
public class IdentityApi {

    /** The server's users, shared by every client in the process. */
    private static final List<MParticleUser> sUsers = new ArrayList<>();
    private static long sNextUserId = 1000;

    /** The user the last identify, login, modify or logout left current, as the device keeps it. */
    private static volatile MParticleUser sCurrentUser;

    public MParticleUser getCurrentUser() {
        return sCurrentUser;
    }

    /** Called by MParticle.reset, which drops what the client kept on the device. */
    public static void forgetDeviceUser() {
        sCurrentUser = null;
    }

    /**
     * Identifies with the request, or without one as the device's most recent user (a new user
     * when the device has none).
     */
    public void identify(IdentityApiRequest request, BaseIdentityTask task) {
        MParticleUser user = request != null ? findOrCreate(request) : sCurrentUser;
        if (user == null) {
            user = findOrCreate(IdentityApiRequest.withEmptyUser().build());
        }
        sCurrentUser = user;
        if (task != null) {
            task.succeed(new IdentityApiResult(user));
        }
    }

    public BaseIdentityTask login(IdentityApiRequest request) {
        BaseIdentityTask task = new BaseIdentityTask();
        identify(request, task);
        return task;
    }

    public BaseIdentityTask modify(IdentityApiRequest request) {
        BaseIdentityTask task = new BaseIdentityTask();
        MParticleUser user = sCurrentUser;
        synchronized (sUsers) {
            for (Map.Entry<MParticle.IdentityType, String> identity : request.mUserIdentities.entrySet()) {
                MParticleUser holder = findHolder(identity.getKey(), identity.getValue());
                if (holder != null && holder != user) {
                    task.fail(new IdentityHttpResponse(400, Collections.singletonList(new IdentityHttpResponse.Error(
                            "IDENTITY_CONFLICT", identity.getKey() + " is held by another user"))));
                    return task;
                }
            }
            apply(user, request);
        }
        task.succeed(new IdentityApiResult(user));
        return task;
    }

    public BaseIdentityTask logout(IdentityApiRequest request) {
        BaseIdentityTask task = new BaseIdentityTask();
        MParticleUser user;
        synchronized (sUsers) {
            user = newUser();
        }
        sCurrentUser = user;
        task.succeed(new IdentityApiResult(user));
        return task;
    }

    private static MParticleUser findOrCreate(IdentityApiRequest request) {
        synchronized (sUsers) {
            for (Map.Entry<MParticle.IdentityType, String> identity : request.mUserIdentities.entrySet()) {
                MParticleUser holder = findHolder(identity.getKey(), identity.getValue());
                if (holder != null) {
                    apply(holder, request);
                    return holder;
                }
            }
            MParticleUser user = newUser();
            apply(user, request);
            return user;
        }
    }

    private static MParticleUser findHolder(MParticle.IdentityType type, String value) {
        if (value == null) {
            return null;
        }
        for (MParticleUser user : sUsers) {
            if (Objects.equals(user.mUserIdentities.get(type), value)) {
                return user;
            }
        }
        return null;
    }

    private static MParticleUser newUser() {
        MParticleUser user = new MParticleUser(sNextUserId++);
        sUsers.add(user);
        return user;
    }

    private static void apply(MParticleUser user, IdentityApiRequest request) {
        synchronized (user) {
            for (Map.Entry<MParticle.IdentityType, String> identity : request.mUserIdentities.entrySet()) {
                if (identity.getValue() == null) {
                    user.mUserIdentities.remove(identity.getKey());
                } else {
                    user.mUserIdentities.put(identity.getKey(), identity.getValue());
                }
            }
        }
    }
}
