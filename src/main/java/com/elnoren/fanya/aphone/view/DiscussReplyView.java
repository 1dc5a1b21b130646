/*
 * Reply box that sends the typed text as a reply to one discussion. The host sets the listener,
 * the topic and, if it wants, a LoadingView. A tap on send checks the text, disables the button
 * and sends the reply on a new thread. The result comes back to the creating thread through a
 * Handler, which re-enables the button, ends the loading view and tells the listener whether the
 * send worked.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Discuss;

/**
 * 讨论的回复框：输入回复内容并发送给当前话题
 */
public class DiscussReplyView extends LinearLayout implements View.OnClickListener {

	/**
	 * showReplyView and hiddenReplyView let the host open and close the box; sendSuccess and
	 * sendFail report how a send ended.
	 */
	public interface DiscussReplyListener {
		void sendSuccess();

		void sendFail();

		void showReplyView(Discuss discuss, int position);

		void hiddenReplyView();
	}

	public EditText et_reply;
	private Button btn_send;
	private DiscussReplyListener listener;
	private Discuss discuss;
	private LoadingView loadingView;
	/**
	 * Bound to the thread that creates the view, so posted results run on that thread.
	 */
	private Handler handler = new Handler();

	public DiscussReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_discuss_reply, this, true);
		et_reply = (EditText) findViewById(R.id.et_reply);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}

	public void setListener(DiscussReplyListener listener) {
		this.listener = listener;
	}

	public void setDiscuss(Discuss discuss) {
		this.discuss = discuss;
	}

	public void setLoadingView(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	public void focus() {
		et_reply.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Text made only of whitespace counts as empty; it only marks the field with an error.
		final String content = et_reply.getText().toString().trim();
		if (content.length() == 0) {
			et_reply.setError(getContext().getString(R.string.cannot_empty));
			return;
		}
		// Read on the UI thread before the request starts; a current class with its course and a
		// topic must already be set.
		final String clazzId = Global.curClazz.id;
		final String courseId = Global.curClazz.course.id;
		final String discussId = discuss.id;
		// Stays disabled until the result arrives, so each tap sends at most one reply.
		btn_send.setEnabled(false);
		if (loadingView != null) {
			loadingView.loadStart();
		}
		new Thread() {
			public void run() {
				final boolean success = Api.discussReply(getContext(), discussId, content, clazzId, courseId);
				// Network work happens on the new thread, and view changes are posted back through
				// the handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						btn_send.setEnabled(true);
						if (loadingView != null) {
							loadingView.loadEnd(true, null);
						}
						if (success) {
							// Both outcomes call the listener, so it must be set before any send.
							listener.sendSuccess();
						} else {
							Toast.makeText(getContext(), R.string.reply_fail, Toast.LENGTH_SHORT).show();
							listener.sendFail();
						}
					}
				});
			}
		}.start();
	}
}
