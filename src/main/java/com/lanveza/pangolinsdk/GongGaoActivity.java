/*
 * Shows a startup notice with the company name, registration number and game name from AdConfig,
 * then gates entry to MainActivity behind a privacy agreement. If the stored value under the
 * package name is 0, a ProtocolDialog is shown: agreeing posts a delayed CONSENT_MSG_TYPE message,
 * and cancelling finishes the activity. Otherwise the same delayed message is posted at once. When
 * it arrives after MSG_DELAY_MS (2000 ms), mHandler opens MainActivity and finishes this screen.
 * Any exception during setup skips straight to MainActivity.
 */
package com.lanveza.pangolinsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lanveza.pangolinsdk.utils.UIUtils;

public class GongGaoActivity extends BaseActivity {

	private static final String PREV = "[GongGao] - ";
	private static final String TAG = "OppoSdk";
	
	private static final int MSG_DELAY_MS = 2000;
	private static final int PROTOCOL_MSG_TYPE = 100;
	private static final int CONSENT_MSG_TYPE = 200;

	/**
	 * onResume sets this and onPause clears it, so next() runs from onResume only when no onPause
	 * came between two resumes.
	 */
	public boolean canJump = false;
	private LayoutInflater inflater;

	@Override
	protected void doInit() {
			// Static, so other code can reach this activity as a Context after it has been
			// created.
			mContext = this;
			try {
				boolean landscape = UIUtils.isLandscape(this);
				if (landscape) {
					setContentView(R.layout.gonggao_landscape_activity);
				} else {
					setContentView(R.layout.gonggao_activity);
				}

				TextView compName =  findViewById(R.id.comp_name);
				TextView ruanZhuNo =  findViewById(R.id.ruanzhu_no);
				TextView gameName =  findViewById(R.id.game_name);

				compName.setText(AdConfig.COMPANY_NAME);
				// With no registration number, the game name moves into the registration field and
				// the game-name field is left blank.
				if(AdConfig.RUAN_ZHU_NO==null||AdConfig.RUAN_ZHU_NO.equals("") ) {
					ruanZhuNo.setText("游戏名：" + AdConfig.APP_NAME);
					gameName.setText("");
				}else {

					ruanZhuNo.setText("软著号: " + AdConfig.RUAN_ZHU_NO);
					gameName.setText("游戏名：" + AdConfig.APP_NAME);
				}
				showPrivacyDialog();
			} catch (Exception e) {
				printStatusMsg("2222222222");
				toNextActivity();
			}

		}

	@Override
	protected void onStart() {
		super.onStart();
		mStartedCount++;
	}


	private static void printStatusMsg(String msg) {

	}

	/**
	 * Reacts only to CONSENT_MSG_TYPE; any other message is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CONSENT_MSG_TYPE) {
				Log.i(TAG, PREV + "CONSENT_MSG_TYPE+++++++++++");
				toNextActivity();
			}
		}
	};

	public static Context mContext;
	private void next() {
		if (canJump) {
			toNextActivity();
		} else {
			canJump = true;
		}
	}

	private void toNextActivity() {
		Log.e(TAG, PREV + "toNextActivity:" + "MainActivity");
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canJump) {
			next();
		}
		canJump = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back and Home keeps the user on this screen until the delayed jump or the
		// dialog's cancel ends it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts onStart calls: for example, with justLaunched true it answers true only before the
	 * first onStart, and otherwise true while fewer than two starts have happened.
	 */
	@Override
	public boolean needStatistics(boolean justLaunched) {
		if (justLaunched) {
			return mStartedCount < 1;
		}
		return mStartedCount < 2;
	}

	private int mStartedCount = 0;

	private void showPrivacyDialog() {
		Log.i(TAG, PREV + "showPrivacyDialog.");
		// Reads the key named after the package from the preference file of the same name; the
		// default 0 means no agreement has been stored.
		int agreed = getPreferences(AdConfig.PACKAGE_NAME, 0);
		if (agreed == 0) {
			Log.i(TAG, PREV + "Show protocol dialog.");
			ProtocolDialog protocolDialog = new ProtocolDialog(this);
			protocolDialog
					.setCallback(new ProtocolDialog.ProtocolDialogCallback() {

						@Override
						public void agree() {
							// Waits MSG_DELAY_MS before leaving, so the notice stays visible after
							// the user agrees.
							sendMessage(CONSENT_MSG_TYPE, MSG_DELAY_MS);
						}

						@Override
						public void cancel() {
							finish();
						}
					});
			protocolDialog.setCanceledOnTouchOutside(false);
			protocolDialog.show();
		} else {
			sendMessage(CONSENT_MSG_TYPE, MSG_DELAY_MS);
		}
	}

	private int getPreferences(String tag, int defaultVal) {
		SharedPreferences pre = getSharedPreferences(AdConfig.PACKAGE_NAME, Context.MODE_PRIVATE);
		int ret = pre.getInt(tag, defaultVal);
		Log.i(TAG, PREV + "Key:" + tag + ", Preference value is: " + ret);
		return ret;
	}

	private void sendMessage(int type, int delayMs) {
		// Message.obtain takes a message from the system pool instead of allocating a new one.
		Message msg = Message.obtain();
		msg.what = type;
		mHandler.sendMessageDelayed(msg, delayMs);
	}

}
