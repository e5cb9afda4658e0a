// Stand-in for the Pangolin ad SDK's base of an app's own dislike dialog (an ad service can't run
// here).
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
