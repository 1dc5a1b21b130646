/*
 * Builds the dialog from its own style and layout, then lets callers chain the title and buttons;
 * content views are appended to the container in call order. Both buttons go through setButton,
 * which sets the text, makes the button visible and gives its click to the listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE as which.
 */
package com.gartetor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.R;

/**
 * The app's dialog: a title, a content view and up to two buttons; a button calls its listener and
 * closes the dialog.
 */
public class CustomerDialog extends Dialog {

	private final TextView tvTitle;
	private final LinearLayout llContent;

	public CustomerDialog(Context context) {
		super(context, R.style.customer_dialog);
		setContentView(R.layout.widget_customer_dialog);
		tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
		llContent = (LinearLayout) findViewById(R.id.llDialogContent);
	}

	public CustomerDialog setDialogTitle(String title) {
		tvTitle.setText(title);
		return this;
	}

	public void addContentView(View view) {
		llContent.addView(view);
	}

	public CustomerDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setButton(R.id.btnDialogOk, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public CustomerDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setButton(R.id.btnDialogCancel, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private CustomerDialog setButton(int id, int textId, final DialogInterface.OnClickListener listener,
			final int which) {
		Button button = (Button) findViewById(id);
		button.setText(textId);
		// Only buttons set through these methods are made visible here, so a dialog that sets one
		// button shows just that one.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only dismisses the dialog.
				if (listener != null) {
					listener.onClick(CustomerDialog.this, which);
				}
				// Dismissal comes after the listener, so the listener still sees the dialog open.
				dismiss();
			}
		});
		return this;
	}
}
