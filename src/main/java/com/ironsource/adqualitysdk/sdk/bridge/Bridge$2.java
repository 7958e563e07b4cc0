package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class Bridge$2 implements Bridge.Callback2 {
    private /* synthetic */ Bridge bridge;

    Bridge$2(final Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final Object apply(final List<Object> list, final Session session) {
        return Bridge.lookup(this.bridge, (String) list.get(0));
    }
}
