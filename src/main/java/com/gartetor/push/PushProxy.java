/*
 * Connects the app to the push SDK through one shared PushActionListener. initPushService keeps
 * the app's MessageReceivedListener and registers this object with PushMessageManager. When the
 * "accept_push_msg" preference is set, it binds the device if no token is stored, and otherwise
 * registers the stored token with the server through addClient. onBindSuccess registers again
 * whenever the token changes. Notification clicks are routed by the custom JSON payload: type 1
 * goes to the listener, type 2 is dropped, and anything else opens the app. addClient and
 * cancelClient store integer server results, which the check methods read back, treating 1 as
 * success.
 */
package com.gartetor.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.other.util.ConstantModule;
import com.gartetor.WebInterfaces;
import com.gartetor.logic.VisitNetForResultTask;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.Utils;
import com.qq.xg.PushActionListener;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProxy implements PushActionListener {

	/**
	 * Keys of the custom content map written by pushMessage and read back from the click payload
	 * JSON in onNotifactionClicked.
	 */
	private static final String CUSTOM_MSG = "customPushMsg";
	private static final String MSG_TYPE = "customPushMsgType";

	/**
	 * Payload types: 1 sends a click to openPushMessage, and 2 ends click handling with no action.
	 * A missing type reads as 0 through optInt and opens the app instead.
	 */
	private static final int MSG_TYPE_TXT = 1;
	private static final int MSG_TYPE_CMD = 2;	// 暂不用

	/**
	 * Created once at class load, and the private constructor allows no other instance, so the
	 * listener field is shared by every caller.
	 */
	private static PushProxy instance = new PushProxy();

	public static PushProxy getInstance() {
		return instance;
	}

	/**
	 * Set only by initPushService when PushConfig.OPEN_PUSH is true. While it is null, received
	 * and opened messages are silently dropped.
	 */
	private MessageReceivedListener messageReceivedListener;

	private PushProxy() {
	}

	public void initPushService(Context context, MessageReceivedListener messageReceivedListener) {
		if (PushConfig.OPEN_PUSH) {
			this.messageReceivedListener = messageReceivedListener;
			PushMessageManager pushMessageManager = PushMessageManager.getInstance();
			pushMessageManager.setListener(this);
			// With the flag off the listener is still registered, but nothing is bound or sent to
			// the server.
			boolean isAccecptPush = PushSharedPreferences.getBoolean(context, "accept_push_msg");
			if (isAccecptPush) {
				String token = PushSharedPreferences.getString(context, "token");
				// No stored token means no bind has succeeded yet, so bind, and onBindSuccess will
				// save the token and call addClient. A stored token is registered directly.
				if (TextUtils.isEmpty(token)) {
					bind(context);
				} else {
					addClient(context);
				}
			}
		}
	}

	/**
	 * Posts a local notification whose custom content carries type 1 and the given text, the same
	 * keys and type that onNotifactionClicked routes to openPushMessage.
	 */
	public void pushMessage(Context context, String title, String content, String customMessage) {
		XGLocalMessage message = new XGLocalMessage();
		message.setTitle(title);
		message.setContent(content);

		HashMap<String, Object> customMsgMap = new HashMap<String, Object>();
		customMsgMap.put(MSG_TYPE, MSG_TYPE_TXT);
		customMsgMap.put(CUSTOM_MSG, customMessage);
		message.setCustomContent(customMsgMap);

		XGPushManager.addLocalNotification(context, message);
	}

	public void bind(Context context) {
		PushMessageManager.getInstance().bind(context);
	}

	public void unbind(Context context) {
		PushMessageManager.getInstance().unbind(context);
	}

	@Override
	public void onBindSuccess(Context context, String token) {
		String oldToken = PushSharedPreferences.getString(context, "token");
		// Only a changed token is saved and re-sent, so repeated binds with the same token cause
		// no server request.
		if (!oldToken.equals(token)) {
			PushSharedPreferences.saveData(context, token);
			addClient(context);
		}
	}

	@Override
	public void onBindFaild(Context context, int errorCode) {
	}

	@Override
	public void onNotifactionClicked(Context context, String title,	String message, String customerMessage) {
		// A null payload, a JSON parse failure, or a type other than 1 or 2 all fall through to
		// openPushNotification.
		if (customerMessage != null) {
			try {
				JSONObject jobj = new JSONObject(customerMessage);
				int msgType = jobj.optInt(MSG_TYPE);
				if (msgType == MSG_TYPE_TXT) {
					String customMessageContent = jobj.optString(CUSTOM_MSG);
					// 自定义的消息
					openPushMessage(context, title, message, customMessageContent);
					return;
				} else if (msgType == MSG_TYPE_CMD) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 打开通知
		openPushNotification(context, title, message);
	}

	/**
	 * 打开通知
	 *
	 * @param context
	 */
	private void openPushNotification(Context context, String title, String message) {

		ComponentName activity = Utils.getAppTopActivity(context, ConstantModule.packageName);

		Intent intentApp = new Intent();
		// When Utils.getAppTopActivity finds nothing, start the main activity in a new task and
		// pass the notification text as extras, with isFromPush set.
		if (activity == null) {
			// NEW_TASK is needed because the context here need not be an Activity.
			intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentApp.setAction(Intent.ACTION_MAIN);
			intentApp.addCategory(Intent.CATEGORY_LAUNCHER);
			intentApp.setClassName(context, PushConfig.APP_MAIN_ACTIVITY);
			intentApp.putExtra("isFromPush", true);
			intentApp.putExtra("title", title);
			intentApp.putExtra("message", message);
			context.startActivity(intentApp);
		} else {
			intentApp.setAction(Intent.ACTION_MAIN);
			intentApp.addCategory(Intent.CATEGORY_LAUNCHER);
			intentApp.setPackage(ConstantModule.packageName);
			// Relaunches the found component, and RESET_TASK_IF_NEEDED brings its existing task
			// forward. PushNotificationActivity then shows the title and message.
			intentApp.setComponent(activity);
			intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			Intent intentDlg = new Intent(context, PushNotificationActivity.class);
			intentDlg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentDlg.putExtra("title", title);
			intentDlg.putExtra("message", message);

			// Order matters: the app intent starts first so the dialog activity lands on top of
			// it.
			startActivities(context, new Intent[]{intentApp, intentDlg});
		}
	}

	/**
	 * 打开消息
	 *
	 * @param context
	 */
	private void openPushMessage(Context context, String title, String message, String customMessage) {
		if (messageReceivedListener != null) {
			messageReceivedListener.onMessageOpened(context, title, message, customMessage);
		}
	}

	@Override
	public void onMessageReceived(Context context, String customMessage) {
		if (messageReceivedListener != null) {
			messageReceivedListener.onMessageReceived(context, customMessage);
		}
	}

	/**
	 * Starts each intent in array order; a null array does nothing.
	 */
	public void startActivities(Context context, Intent[] intents) {
		if (intents != null) {
			for (Intent intent : intents) {
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 绑定客户端设备
	 *
	 * @param context
	 */
	public void addClient(final Context context) {
		String token = PushSharedPreferences.getString(context, "token");
		// Without a stored token no request is made, and the previous add_client_state value
		// stays.
		if (!TextUtils.isEmpty(token)) {
			VisitNetForResultTask task = new VisitNetForResultTask();
			task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
				@Override
				public void onPostExecute(Object object) {
					// The task result is unboxed and stored as it is; checkAddClientSuccess counts
					// only 1 as success.
					int result = (Integer)object;
					PushSharedPreferences.saveInt(context, "add_client_state", result);
				}
			});
			task.execute(String.format(WebInterfaces.PUSH_ADD_CLIENT, token, ProductConfig.productId));
		}
	}

	/**
	 * 注销客户端设备
	 *
	 * @param context
	 */
	public void cancelClient(final Context context) {
		VisitNetForResultTask task = new VisitNetForResultTask();
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			@Override
			public void onPostExecute(Object object) {
				int result = (Integer)object;
				PushSharedPreferences.saveInt(context, "cancel_client_state", result);
			}
		});
		// The stored token is formatted into the request URL whatever its value, with no emptiness
		// check as in addClient.
		String token = PushSharedPreferences.getString(context, "token");
		task.execute(String.format(WebInterfaces.PUSH_CANCEL_CLIENT, token, ProductConfig.productId));
	}

	/**
	 * 返回 true=添加成功 false=添加失败
	 *
	 * @param context
	 * @return
	 */
	public boolean checkAddClientSuccess(Context context) {
		// Any stored value other than 1 reads as failure.
		return PushSharedPreferences.getInt(context, "add_client_state") == 1;
	}

	/**
	 * 返回 true=注销成功 false=注销失败
	 *
	 * @param context
	 * @return
	 */
	public boolean checkCancelClientSuccess(Context context) {
		return PushSharedPreferences.getInt(context, "cancel_client_state") == 1;
	}
}
