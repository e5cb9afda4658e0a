/*
 * Handles the "openPlayable" call. The static helper passes that name and a new handler to rVar.a.
 * Each call of the handler method calls i() on the held ak if it is still reachable, and always
 * returns an empty JSON object.
 */
package com.bytedance.sdk.openadsdk.h.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.component.a.e;
import com.bytedance.sdk.component.a.f;
import com.bytedance.sdk.component.a.r;
import com.bytedance.sdk.openadsdk.core.ak;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class b extends e<JSONObject, JSONObject>{

    /**
     * This is a weak reference, so the handler does not stop the ak from being garbage collected.
     */
    private WeakReference<ak> a;

    public static void a(r rVar, ak adVar) {
        rVar.a("openPlayable", new b(adVar));
    }

    @Nullable
    @Override
    public JSONObject a(@NonNull JSONObject params, @NonNull f callContext) throws Exception {
        JSONObject result = new JSONObject();
        if (a != null && a.get() != null) {
            ak adVar = a.get();
            // get() is called again, and the referent can be cleared between the two calls, so
            // this check keeps adVar.i() from running on null.
            if (adVar == null) {
                return result;
            } else {
                adVar.i();
            }
        }
        return result;
    }

    public b(ak adVar) {
        a = new WeakReference<>(adVar);
    }
}
