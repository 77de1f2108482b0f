/*
 * A two-button confirm dialog: the constructor and setters store a message and optional title, and
 * onCreate inflates the layout, fills in those texts and wires the left button to onN and the
 * right to onY, each followed by dismiss. Since the texts are applied only in onCreate, set them
 * before the dialog is first shown.
 */
package com.fendalin.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.fendalin.R;

public
class YNDialog
      extends AppCompatDialog {


	private Context mContext;
	OnClick         onClick;
	private String  mMsg;
	private String  mTitle;
	
	public interface OnClick {
		
		void onY();
		
		void onN();
	}
	
	/**
	 * Empty defaults, so callers override only the answer they care about.
	 */
	public static abstract class OnDefClick
		  implements OnClick {
		
		public void onY() {
		}
		
		public void onN() {
		}
	}
	
	
	public YNDialog(Context context, OnClick onClick) {
		this(context, null, onClick);
	}
	
	
	/**
	 * A null or empty msg leaves the layout's own message text unchanged.
	 */
	public YNDialog(Context context, String msg, OnClick onClick) {
		super(context, R.style.SmDialog);
		mContext = context;
		this.onClick = onClick;
		this.mMsg = msg;
	}
	
	
	public void setMsg(String msg) {
		this.mMsg = msg;
	}
	
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = View.inflate(mContext, R.layout.dialog_delete, null);
		setContentView(v);
		// Back presses and outside taps cannot close it, so only the two buttons end the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		Button btLeft  = (Button) v.findViewById(R.id.bt_left);
		Button btRight = (Button) v.findViewById(R.id.bt_right);
		if (!TextUtils.isEmpty(mMsg)) {
			TextView msg = (TextView) v.findViewById(R.id.dialog_msg);
			msg.setText(this.mMsg);
		}
		// The title view is made visible only when a title was set.
		if (!TextUtils.isEmpty(mTitle)) {
			TextView title = (TextView) v.findViewById(R.id.dialog_title);
			title.setText(mTitle);
			v.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
		}
		// The callback runs before dismiss, so it fires while the dialog is still showing.
		btLeft.setOnClickListener(v1 -> {
			onClick.onN();
			dismiss();
		});
		btRight.setOnClickListener(v2 -> {
			onClick.onY();
			dismiss();
		});
	}
	
}
