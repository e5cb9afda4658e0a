/*
 * Handles the "rewardPlayAgain" call. The static helper passes that name and a new handler to
 * rVar.a. Each call of the handler method calls j() on the held ak if it has not been collected,
 * and always returns an empty JSON object.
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

public class c extends e<JSONObject, JSONObject> {

    /**
     * This is a weak reference, so the ak can be garbage collected while this handler is still
     * registered.
     */
    private WeakReference<ak> a;

    public static void a(r rVar, ak adVar) {
        rVar.a("rewardPlayAgain", new c(adVar));
    }

    @Nullable
    @Override
    public JSONObject a(@NonNull JSONObject params, @NonNull f callContext) throws Exception {
        JSONObject result = new JSONObject();
        if (a != null && a.get() != null) {
            ak adVar = a.get();
            // The referent is read a second time and may have been cleared since the check above,
            // so null is handled here too.
            if (adVar == null) {
                return result;
            } else {
                adVar.j();
            }
        }
        return result;
    }

    public c(ak adVar) {

        a = new WeakReference<>(adVar);
    }
}
