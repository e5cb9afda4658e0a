// Stand-in for the ad SDK's bridge handler type: a named call from a playable page is answered by
// a().
package com.bytedance.sdk.component.a;

public abstract class e<P, R> {

    public abstract R a(P params, f callContext) throws Exception;
}
