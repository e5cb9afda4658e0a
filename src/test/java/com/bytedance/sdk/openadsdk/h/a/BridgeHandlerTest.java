/*
 * Gives b.a and c.a a registry that only records handlers into a map by name. The test then calls
 * the handlers stored as openPlayable and rewardPlayAgain with an empty JSON object and expects
 * empty replies. Counters on the anonymous playable show which of its two methods each call
 * reached, and a null playable must still get an empty reply.
 */
package com.bytedance.sdk.openadsdk.h.a;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.component.a.e;
import com.bytedance.sdk.component.a.f;
import com.bytedance.sdk.component.a.r;
import com.bytedance.sdk.openadsdk.core.ak;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BridgeHandlerTest {

    /**
     * Filled by registry.a; a second handler under the same name replaces the first.
     */
    private final Map<String, e<?, ?>> handlers = new HashMap<>();
    private final r registry = new r() {
        @Override
        public r a(String name, e<?, ?> handler) {
            handlers.put(name, handler);
            return this;
        }
    };
    private int opened;
    private int playedAgain;
    private final ak playable = new ak() {
        @Override
        public void i() {
            opened++;
        }

        @Override
        public void j() {
            playedAgain++;
        }
    };

    @SuppressWarnings("unchecked")
    private JSONObject call(String name) throws Exception {
        // An unregistered name gives null here, so the call fails with a NullPointerException.
        return ((e<JSONObject, JSONObject>) handlers.get(name)).a(new JSONObject(), new f());
    }

    @Test
    public void handlersCallThePlayableAndAnswerAnEmptyObject() throws Exception {
        b.a(registry, playable);
        c.a(registry, playable);
        // openPlayable must reach i only, leaving j's counter at zero until rewardPlayAgain is
        // called.
        assertEquals(0, call("openPlayable").length());
        assertEquals(1, opened);
        assertEquals(0, playedAgain);
        assertEquals(0, call("rewardPlayAgain").length());
        assertEquals(1, playedAgain);
    }

    @Test
    public void aGonePlayableIsSkipped() throws Exception {
        // With null passed in, the handlers must still answer instead of throwing.
        b.a(registry, null);
        c.a(registry, null);
        assertEquals(0, call("openPlayable").length());
        assertEquals(0, call("rewardPlayAgain").length());
    }
}
