// Stand-in for the Pangolin ad SDK's "why this ad" entry (an ad service can't run here).
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
