/*
 * Shows the protocol text in a dialog with no title bar and reports the user's choice through
 * ProtocolDialogCallback. The confirm button stores a consent flag in shared preferences,
 * dismisses the dialog, then calls agree. The cancel button only dismisses and calls cancel.
 * Tapping anywhere in the text tries to open the activity for the OAID settings action, and shows
 * an alert when no activity can handle it. The layout is picked by orientation when the dialog is
 * created.
 */
package com.lanveza.pangolinsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanveza.pangolinsdk.utils.UIUtils;

import java.util.List;

public class ProtocolDialog extends Dialog {
    private Context mContext;

    private TextView titleTv;

    private TextView protocolTv;

    private Button confirmButton;

    private Button cancelButton;

    private LayoutInflater inflater;

    private static final String ACTION_OAID_SETTING = "com.huawei.hms.action.OAID_SETTING";
    private static final String ACTION_SIMPLE_PRIVACY = "com.huawei.hms.ppskit.ACTION.SIMPLE_PRIVACY";

    private ProtocolDialogCallback mCallback;
    private static final String TAG = "OppoSdk";
    private static final String PREV = "[ProtocolDialog] - ";

    public void setCallback(ProtocolDialogCallback mCallback) {
        this.mCallback = mCallback;
    }

    public ProtocolDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public interface ProtocolDialogCallback {
        void agree();

        void cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        inflater = LayoutInflater.from(mContext);

        int layoutId = R.layout.dialog_protocol;
        // Orientation is read from GongGaoActivity.mContext rather than from this dialog's
        // context, so that activity must be set before the dialog is created.
        if(UIUtils.isLandscape(GongGaoActivity.mContext)){
            layoutId = R.layout.dialog_protocol_landscape;
        }
        ViewGroup contentView = (ViewGroup)inflater.inflate(layoutId, null);
        setContentView(contentView);

        titleTv = findViewById(R.id.uniform_dialog_title);
        titleTv.setText(mContext.getString(R.string.protocol_title));

        protocolTv = findViewById(R.id.protocol_center_content);

        initClickableSpan();
        initButtonBar(contentView);
    }

    private void initButtonBar(ViewGroup contentView) {
        confirmButton = contentView.findViewById(R.id.base_okBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records consent as the int 1 under the key AdConfig.PACKAGE_NAME, in a
                // preferences file of the same name. commit writes synchronously, so the value is
                // stored before agree runs.
                mContext.getSharedPreferences(AdConfig.PACKAGE_NAME, Context.MODE_PRIVATE).edit().putInt(AdConfig.PACKAGE_NAME, 1).commit();
                dismiss();

                Log.i(TAG, PREV + "Show protocol dialog.");

                if (mCallback != null) {
                    mCallback.agree();
                }
            }
        });

        // Cancelling stores nothing, so no consent flag is written.
        cancelButton = contentView.findViewById(R.id.base_cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (mCallback != null) {
                    mCallback.cancel();
                }
            }
        });
    }

    private void initClickableSpan() {
        // The LinkMovementMethod set at the end replaces this one. Because it extends
        // ScrollingMovementMethod, the text still scrolls and the span also becomes clickable.
        protocolTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        String protocolContent = mContext.getString(R.string.protocol_content_text);

        SpannableStringBuilder selectedSpan = new SpannableStringBuilder(protocolContent);

        // The whole protocol text is the clickable region.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(ACTION_OAID_SETTING);
            }
        };
        selectedSpan.setSpan(clickableSpan, 0, protocolContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolTv.setText(selectedSpan);
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startActivity(String action) {
        Intent intent = new Intent(action);
        PackageManager packageManager = mContext.getPackageManager();
        // With no PackageManager the method returns silently, without showing the alert.
        if (null == packageManager) {
            return;
        }

        // 检查是否有可处理该Intent的Activity
        List<ResolveInfo> activities =
            packageManager.queryIntentActivities(intent, 0);
        // The query matches on the action alone. The target package is set only after at least one
        // match is found, and the activity is then started with mContext.
        if (!activities.isEmpty()) {
            // 跳转HMS 个人中心
            intent.setPackage("com.huawei.hwid");
            mContext.startActivity(intent);
        } else {
            // No activity handles the action, so an explanatory alert is shown instead.
            addAlertView();
        }
    }

    /**
     * Returns null until onCreate has run, which first happens when the dialog is shown.
     */
    public Button getOkBtn() {
        return confirmButton;
    }

    public Button getCancelBtn() {
        return cancelButton;
    }

    private void addAlertView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.alert_title));
        builder.setMessage(mContext.getString(R.string.alert_content));
        // A null listener still closes the alert when tapped, because AlertDialog buttons dismiss
        // it by default.
        builder.setPositiveButton(mContext.getString(R.string.alert_confirm), null);
        builder.show();
    }
}
