/*
 * Builds its own list view for the SDK's abstract dislike dialog. onCreate stacks plain text rows
 * vertically: one row for each filter word in the given DislikeInfo, then a row for the
 * personalization prompt. Clicks go to two optional callbacks that are read only when a row is
 * clicked, so they can be set before or after the dialog is shown.
 */
package com.lanveza.pangolinsdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * Custom dislike dialog: lists the ad's filter words; picking one dismisses it and reports the
 * word. A last row reports the ad's personalization prompt.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private final DislikeInfo mDislikeInfo;
    /**
     * Either listener may stay null. A filter-word click still dismisses the dialog, and a prompt
     * click then does nothing.
     */
    private OnDislikeItemClick mOnDislikeItemClick;
    private OnPersonalizationPromptClick mOnPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        mDislikeInfo = dislikeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows keep the order of getFilterWords; an empty list leaves only the prompt row.
        for (final FilterWord filterWord : mDislikeInfo.getFilterWords()) {
            // Each lambda captures its own filterWord. dismiss runs first, so the dialog closes
            // even when no callback is set.
            list.addView(row(filterWord.getName(), view -> {
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(filterWord);
                }
            }));
        }
        // Unlike the word rows this one does not dismiss, so the dialog stays open after reporting
        // the prompt.
        list.addView(row("为什么看到此广告", view -> {
            if (mOnPersonalizationPromptClick != null) {
                mOnPersonalizationPromptClick.onClick(mDislikeInfo.getPersonalizationPrompt());
            }
        }));
        setContentView(list);
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // setPadding takes pixels, so these values are not scaled by screen density.
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(listener);
        return row;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        mOnPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
