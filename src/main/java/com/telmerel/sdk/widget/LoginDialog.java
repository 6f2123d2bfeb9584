/*
 * Builds a login dialog. create() inflates the layout, prefills saved credentials from SaveInfo,
 * and wires up the login, register, forgot-password, protocol and account-picker controls. The
 * login button checks the input before it hands off to the listener given to setNegativeButton.
 * The account picker reloads saved accounts from DataHelper each time it opens. Picking an account
 * fills in its decrypted password. setNegativeButton must be called before create(), because
 * create() reads the button text and listener only once. explian turns a JSON response into a
 * User.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.db.DataHelper;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.utils.CyptoUtils;
import com.telmerel.sdk.utils.JumpUtil;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog {

	public LoginDialog(Context context) {
		super(context, android.R.style.Theme);
		// Passing a context that is not an Activity throws ClassCastException here.
		setOwnerActivity((Activity) context);
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		Context context;
		EditText et_account, et_pwd;
		CheckBox cb_select;
		String account, pwd;
		// 弹出框
		private SpinerPopWindow mSpinerPopWindow;

		/**
		 * The popup's positions index into this list, and setHero reads it too. showSpinWindow
		 * refills this same list object in place.
		 */
		private List<String> nameList = new ArrayList<String>();

		/**
		 * Rows from DataHelper.getAll(). Each row's "account" entry becomes one name in nameList.
		 */
		private List<Map<String, String>> list;

		public Builder(Context context) {
			this.context = context;
		}

		public User user;

		private String negativeButtonText;
		LoginListener loginListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * This only stores its values; they take effect when create() runs. The LoginListener is
		 * only passed on to the registration dialog through reg.
		 */
		public Builder setNegativeButton(String name,
				DialogInterface.OnClickListener listener, LoginListener loginListener) {
			negativeButtonText = name;
			negativeButtonClickListener = listener;
			this.loginListener = loginListener;
			return this;
		}

		public LoginDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LoginDialog dialog = new LoginDialog(context,
					ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
			// 加载布局
			View layout = inflater.inflate(
					ResourceUtil.getLayoutId(context, "ycx_dialog_login"), null);
			// 添加布局
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			//获取CheckBox对象
			cb_select = layout.findViewById(ResourceUtil.getId(context, "ycx_checkbox"));
			//协议
			layout.findViewById(ResourceUtil.getId(context, "ycx_tv_protocol")).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JumpUtil.toWeb(context, "http://agreement.example/sdkagreement.html", ResourceUtil.getString(context, "ycx_protocol"));
				}
			});
			// With no button text, the login button keeps its layout text and gets no click
			// handler.
			if (negativeButtonText != null) {
				((Button) layout.findViewById(ResourceUtil.getId(context, "ycx_btn_login")))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					layout.findViewById(ResourceUtil.getId(context, "ycx_btn_login"))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									account = et_account.getText().toString();
									pwd = et_pwd.getText().toString();
									// The checks run in order and the first failure shows a toast
									// and returns. They are: empty account, empty password,
									// account length outside 6 to 20, password length outside 6 to
									// 20, and protocol box not ticked. For example, a 5-character
									// account "abc12" fails the length check and shows the
									// ycx_open_err_type string.
									if (TextUtils.isEmpty(account)) {
										ToastUtil.showToast(context, ResourceUtil.getString(context, "ycx_acc_not_empty"));
										return;
									} else if (TextUtils.isEmpty(pwd)) {
										ToastUtil.showToast(context, ResourceUtil.getString(context, "ycx_pwd_not_empty"));
										return;
									} else if (account.length() < 6
											|| account.length() > 20) {
										ToastUtil.showToast(context,
												ResourceUtil.getString(context, "ycx_open_err_type"));
										return;
									} else if (pwd.length() < 6
											|| pwd.length() > 20) {
										ToastUtil.showToast(context,
												ResourceUtil.getString(context, "ycx_open_err_type"));
										return;
									}
									if (!cb_select.isChecked()) {
										ToastUtil.showToast(context, ResourceUtil.getString(context, "ycx_check_protocol"));
										return;
									}
									// This runs only when every check passes. The dialog stays
									// open; closing it is up to the listener.
									negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			}
			// These are assigned after the login handler is attached, which still works because
			// the handler reads them only when clicked.
			et_account = layout
					.findViewById(ResourceUtil.getId(context, "ycx_et_account"));
			et_pwd = layout
					.findViewById(ResourceUtil.getId(context, "ycx_et_pwd"));
			// 注册
			layout.findViewById(ResourceUtil.getId(context, "ycx_btn_reg")).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							reg(context, dialog, loginListener);
						}
					});

			// 忘记密码
			TextView tx_forget_pwd = layout
					.findViewById(ResourceUtil.getId(context, "ycx_tv_forget_pwd"));
			// setFlags replaces every paint flag with the underline flag. That drops
			// anti-aliasing, which the next line turns back on.
			tx_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tx_forget_pwd.getPaint().setAntiAlias(true);
			tx_forget_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtil.toForgetPwd(context);
				}
			});

			// 弹出框
			mSpinerPopWindow = new SpinerPopWindow(context, true);
			// The popup starts empty. Names load only when showSpinWindow runs.
			mSpinerPopWindow.refreshData(nameList, 0);
			mSpinerPopWindow.setItemListener(new SpinerPopWindow.IOnItemSelectListener() {
				public void onItemClick(int pos) {
					setHero(pos);
				}

			});
			// 选择框
			LinearLayout iv_choice = layout
					.findViewById(ResourceUtil.getId(context, "iv_choice"));
			iv_choice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showSpinWindow();
				}
			});

			// 获取保存的账号密码
			String info = SaveInfo.getInfo(context);
			// With a limit of 2, split keeps any later commas in the password. For example,
			// "user01,pa,ss" gives account "user01" and password "pa,ss".
			if (info != null && !TextUtils.isEmpty(info)) {
				String[] split = info.split(",", 2);
				et_account.setText(split[0]);
				et_pwd.setText(split[1]);
			}
			dialog.setContentView(layout);
			return dialog;
		}
		/**
		 * The popup is shown first, matched to the account field's width, and then filled with
		 * fresh data. If getAll returns null, the refresh is skipped.
		 */
		final void showSpinWindow(){
			mSpinerPopWindow.setWidth(et_account.getWidth());
			mSpinerPopWindow.showAsDropDown(et_account);
			DataHelper dataHelper = new DataHelper(context);
			// A new DataHelper is opened and closed on each call, so no database handle stays open
			// between calls.
			list = dataHelper.getAll();
			dataHelper.close();
			nameList.clear();
			if (list != null) {
				for (Map<String, String> map : list) {
					nameList.add(map.get("account"));
				}
				mSpinerPopWindow.refreshData(nameList, 0);
			}
		}
		/**
		 * 设置账号
		 * 
		 */
		final void setHero(int pos) {
			// The name at pos goes into the account field. That account's stored password is then
			// read from DataHelper and decrypted with CyptoUtils before it is shown.
			if (pos >= 0 && pos <= nameList.size()) {
				String value = nameList.get(pos);
				et_account.setText(value);
				DataHelper dataHelper = new DataHelper(context);
				String pwd = dataHelper.getPwd(value);
				dataHelper.close();
				et_pwd.setText(CyptoUtils.decrypt(pwd));
			}
		}

		/**
		 * 打开注册对话框
		 */
		final void reg(Context context, LoginDialog dialog,
				LoginListener loginListener) {
			// Each of the two RegDialog buttons just dismisses the dialog that RegDialog passes
			// in. The same LoginListener is handed over with each button.
			RegDialog.Builder builder = new RegDialog.Builder(
					context);
			builder.setPositiveButton("一键注册",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}, loginListener);

			// 采用Negative
			builder.setNegativeButton("注册",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}, loginListener);
			builder.create().show();
		}

		/**
		 * 解释登录数据
		 */
		final User explian(String result){
			// A User is always returned. If JSON parsing fails, it keeps whatever fields were set
			// before the failure. optString gives "" and optInt gives 0 for missing keys.
			User user = new User();
    		try {
    			JSONObject jsonObject = new JSONObject(result);
    			user.setLoginname(jsonObject.optString("loginname"));
    			user.setSessionid(jsonObject.optString("sessionid"));
    			user.setSystemname(jsonObject.optString("systemname"));
    			// optInt gives 0 when "id" is missing or not a number, and it turns a numeric
    			// string such as "42" into 42.
    			user.setId(jsonObject.optInt("id"));
    			user.setPhone(jsonObject.optString("pnumber"));
    			user.setExt(jsonObject.optString("ext"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		return user;
		}

	}

}
