/*
 * Base activity that stores itself as its context in onCreate and then calls doInit, so subclasses
 * do their setup in doInit after the base onCreate. It adds helpers to start an activity by class
 * and to show toasts. showTip toasts only when AdConfig.DEBUG is set, while showTip2 always
 * toasts.
 */
package com.lanveza.pangolinsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public abstract class BaseActivity extends Activity {

    private Context ctx;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        doInit();
    }

    protected void startActivity(Class<? extends Activity> activity) {
        startActivity(new Intent(ctx, activity));
    }

    abstract protected void doInit();

    /**
     * Returns true whatever value is passed in.
     */
    public boolean needStatistics(boolean has) {
        return true;
    }

    protected void showTip(String content) {
        if (AdConfig.DEBUG) {
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showTip2(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

}
