// Stand-in for the ad SDK's bridge registry: it keeps each handler under the name it is called by.
package com.bytedance.sdk.component.a;

import java.util.HashMap;
import java.util.Map;

public class r {

    private final Map<String, e<?, ?>> handlers = new HashMap<>();

    public r a(String name, e<?, ?> handler) {
        handlers.put(name, handler);
        return this;
    }
}
