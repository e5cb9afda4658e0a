/*
 * Shows a read-only privacy text in a dialog with no title bar, using the landscape layout when
 * UnityPlayer.currentActivity is in landscape. Its only control is a back button that dismisses
 * it. Unlike ProtocolDialog, it stores nothing and reports no callback.
 */
package com.lanveza.pangolinsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanveza.pangolinsdk.utils.UIUtils;
import com.unity3d.player.UnityPlayer;

public class ProtocolDialogInGame extends Dialog {

    private Context context;
    private TextView title;
    private TextView content;
    private Button backButton;
    public ProtocolDialogInGame(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = R.layout.dialog_protocol_ingame;
        if(UIUtils.isLandscape(UnityPlayer.currentActivity)){
            layoutId = R.layout.dialog_protocol_landscape_ingame;
        }
        setContentView(layoutId);
        init();
    }

    private void init(){
        title = findViewById(R.id.uniform_dialog_title);
        title.setText("隐私协议说明");

        content = findViewById(R.id.protocol_center_content);
        // Lets long protocol text scroll inside its TextView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        backButton = findViewById(R.id.base_backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
