/*
 * Builds an exit dialog from a style and a layout that ResourceUtil looks up by name at runtime.
 * The Builder keeps the context and an ExitGame callback. create() makes the cancel button dismiss
 * the dialog. It makes the OK button call exitGame() and then stop FxService.
 */
package com.telmerel.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerel.sdk.listener.ExitGame;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.ResourceUtil;

public class ExitDialog extends Dialog
{

	public ExitDialog(Context context)
	{
		super(context,android.R.style.Theme);
		// The cast means this constructor throws ClassCastException when given a context that is
		// not an Activity.
		setOwnerActivity((Activity)context);
	}

	public ExitDialog(Context context, int theme)
	{
		// The Builder uses this constructor, so on that path no owner activity is set.
		super(context,theme);
	}

	public static class Builder
	{

		Context context;
		ExitGame exitGame;

		public Builder(Context context, ExitGame exitGame)
		{
			this.context = context;
			this.exitGame = exitGame;
		}

		public ExitDialog create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ExitDialog dialog = new ExitDialog(context,
					ResourceUtil.getStyleId(context, "ycx_style_Dialog"));
			// Cancelable means the back key can close the dialog, just like the cancel button.
			dialog.setCancelable(true);
			// 加载布局
			View layout = inflater.inflate(
					ResourceUtil.getLayoutId(context, "ycx_dialog_exit"), null);
			// 添加布局
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.findViewById(ResourceUtil.getId(context, "ycx_btn_cancel")).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			layout.findViewById(ResourceUtil.getId(context, "ycx_btn_ok")).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   // exitGame() runs before the service is stopped. This handler never
					   // dismisses the dialog.
					   exitGame.exitGame();
					   context.stopService(new Intent(context,FxService.class));
				}
			});
			return dialog;
		}

	}

}
