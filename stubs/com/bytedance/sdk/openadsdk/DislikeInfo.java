// Stand-in for the Pangolin ad SDK's dislike data of one ad (an ad service can't run here).
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

public class DislikeInfo {

    private final List<FilterWord> filterWords = Arrays.asList(
            new FilterWord("不感兴趣"), new FilterWord("内容质量差"), new FilterWord("看过了"));
    private final PersonalizationPrompt personalizationPrompt = new PersonalizationPrompt();

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return personalizationPrompt;
    }
}
