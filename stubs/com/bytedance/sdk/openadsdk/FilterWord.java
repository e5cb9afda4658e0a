// Stand-in for the Pangolin ad SDK's dislike reason (an ad service can't run here).
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
