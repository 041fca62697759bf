/*
 * Asks whether to turn off quick charging. OK stores quick_charging_enable as false, which the
 * battery manager reads before launching the charging page. Either button notifies an optional
 * listener, dismisses the dialog, then clears the listener. Cancelling with back or an outside
 * touch calls the listener's onCancel but keeps the listener set.
 */
package base.money.charginglock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

/**
 * 此类描述的是： 快速充电提示框
 */

public class QuickChargingDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private String mTitle, mContent;
	Context mContext;

	public QuickChargingDialog(Context context) {
		super(context, R.style.ProcessCleanDialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setWindowAnimations(R.style.dialog_animation);
		mContext = context;
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_quick_charging_disable_menu);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.ok_button).setOnClickListener(this);
		setOnCancelListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:
			if(listener != null){
				listener.onCancel();
			}
			dismiss();
			// Once it is cleared, later buttons or cancels reach no listener until setListener is
			// called again.
			listener = null;
			break;

		case R.id.ok_button:
			if(listener != null){
				listener.onOK();
			}
			
			// Written after onOK runs, so the listener still sees the old stored value.
			LocalStorageManager.setBoolean("quick_charging_enable", false);

			dismiss();
			listener = null;
			break;

		default:
			break;
		}
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String content) {
		mContent = content;
	}

	private OnGenericDialogListener listener;

	public OnGenericDialogListener getListener() {
		return listener;
	}

	public void setListener(OnGenericDialogListener listener) {
		this.listener = listener;
	}

	public static interface OnGenericDialogListener {

		public void onCancel();
		
		public void onOK();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(listener != null){
			listener.onCancel();
		}
	}
}
