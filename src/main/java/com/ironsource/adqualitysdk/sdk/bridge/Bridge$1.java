package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class Bridge$1 implements Bridge.Callback2 {
    private /* synthetic */ Bridge bridge;

    Bridge$1(final Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final Object apply(final List<Object> list, final Session session) {
        this.bridge.setValue((String) Bridge.getArgument(list, String.class));
        return Bridge.getResult(this.bridge);
    }
}
