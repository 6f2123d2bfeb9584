/*
 * Builds the registration dialog with two buttons. One fills in a generated account and password
 * and registers; the other registers with what was typed. Both go through reg, which checks
 * lengths, shows a loading dialog, posts the account and password to serverUrl/register on a
 * worker thread, and hands the reply back to the main thread. On a reply with code 0, onResult
 * gets the User from LoginDialog.Builder.explian. It then saves the account, stores the user in
 * AppConfig, and calls the login listener and the button's click listener.
 */
package com.telmerel.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.utils.HttpUtil;
import com.telmerel.sdk.utils.LoadingDialog;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.ToastUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegDialog extends Dialog {

	public RegDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the button labels and listeners until create. Both setters write the same
	 * loginListener, so the one set last is used for either button.
	 */
	public static class Builder {

		Context context;
		/**
		 * These fields are filled in by create and read by reg, so each builder should create one
		 * dialog; a second create points them at the newer layout.
		 */
		EditText et_account, et_pwd;
		private String positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
		private LoginListener loginListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String name,
				DialogInterface.OnClickListener listener, LoginListener loginListener) {
			positiveButtonText = name;
			positiveButtonClickListener = listener;
			this.loginListener = loginListener;
			return this;
		}

		public Builder setNegativeButton(String name,
				DialogInterface.OnClickListener listener, LoginListener loginListener) {
			negativeButtonText = name;
			negativeButtonClickListener = listener;
			this.loginListener = loginListener;
			return this;
		}

		public RegDialog create() {
			final RegDialog dialog = new RegDialog(context,
					ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
			View layout = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "ycx_dialog_reg"), null);
			et_account = layout.findViewById(ResourceUtil.getId(context, "ycx_et_account"));
			et_pwd = layout.findViewById(ResourceUtil.getId(context, "ycx_et_pwd"));
			// 一键注册：生成账号密码后注册
			Button onekey = layout.findViewById(ResourceUtil.getId(context, "ycx_btn_onekey_reg"));
			// The positive label goes on the one-key button and the negative label on the plain
			// register button.
			onekey.setText(positiveButtonText);
			onekey.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The account is ycx plus 8 digits, so 11 characters, for example ycx04817263,
					// which is inside reg's 6 to 20 range.
					et_account.setText("ycx" + random("0123456789", 8));
					// The password alphabet leaves out l, o, 0 and 1, and 8 characters always pass
					// the length check.
					et_pwd.setText(random("abcdefghijkmnpqrstuvwxyz23456789", 8));
					reg(dialog, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
				}
			});
			// 注册：用输入的账号密码
			Button reg = layout.findViewById(ResourceUtil.getId(context, "ycx_btn_reg"));
			reg.setText(negativeButtonText);
			reg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reg(dialog, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

		private static String random(String chars, int length) {
			// A new SecureRandom is made for each call, and each character is drawn uniformly by
			// index from chars.
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				sb.append(chars.charAt(random.nextInt(chars.length())));
			}
			return sb.toString();
		}

		/**
		 * 在子线程向服务器注册，成功后保存账号并回调
		 */
		final void reg(final RegDialog dialog, final DialogInterface.OnClickListener listener, final int which) {
			final String account = et_account.getText().toString();
			final String pwd = et_pwd.getText().toString();
			// Lengths are counted in chars, so a 5-character account or a 21-character password
			// shows the format error toast and nothing is sent.
			if (account.length() < 6 || account.length() > 20 || pwd.length() < 6 || pwd.length() > 20) {
				ToastUtil.showToast(context, ResourceUtil.getString(context, "ycx_open_err_type"));
				return;
			}
			final LoadingDialog loading = new LoadingDialog(context);
			loading.show();
			// The handler is bound to the main looper, so dismissing the loading dialog and
			// running onResult happen on the UI thread, whichever thread ran the request.
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("account", account);
					params.put("password", pwd);
					// result is null after any network error, and onResult treats that like an
					// unparsable reply.
					final String result = HttpUtil.post(AppConfig.serverUrl + "/register", params);
					handler.post(new Runnable() {
						public void run() {
							loading.dismiss();
							onResult(result, account, pwd, dialog, listener, which);
						}
					});
				}
			}).start();
		}

		private void onResult(String result, String account, String pwd, RegDialog dialog,
				DialogInterface.OnClickListener listener, int which) {
			JSONObject json;
			try {
				// A null result becomes an empty string, which JSONObject rejects, so network
				// errors and non-JSON replies both end in the network-error toast.
				json = new JSONObject(result == null ? "" : result);
			} catch (JSONException e) {
				ToastUtil.showToast(context, ResourceUtil.getString(context, "ycx_net_err"));
				return;
			}
			// A missing code counts as -1, so only an explicit 0 is success. Any other code shows
			// the server's msg, or an empty toast when msg is absent.
			if (json.optInt("code", -1) != 0) {
				ToastUtil.showToast(context, json.optString("msg"));
				return;
			}
			// The reply is passed to LoginDialog.Builder.explian to get the User that is stored
			// and handed to the listeners.
			User user = new LoginDialog.Builder(context).explian(result);
			SaveInfo.saveData(context, account, pwd);
			// The account and password go to SaveInfo twice: first as separate values, then as one
			// "account,pwd" string such as ycx12345678,abcd2345.
			SaveInfo.saveInfo(context, account + "," + pwd);
			AppConfig.setUser(user);
			if (loginListener != null) loginListener.onLoginSucess(user);
			// listener has no null check, so a button's setter must have been given a click
			// listener before a registration through that button can succeed.
			listener.onClick(dialog, which);
		}
	}
}
