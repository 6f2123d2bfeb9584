/*
 * Stores login credentials and an info string in encrypted form. saveData upserts a user row
 * holding an encrypted password and a millisecond timestamp. saveInfo encrypts once and writes the
 * same ciphertext both to preferences and to a file under the app's files directory. getInfo reads
 * preferences first, falls back to that file, and decrypts whichever it finds.
 */
package com.telmerel.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerel.sdk.db.DataHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

public class SaveInfo {

	public static void saveData(Context context,String username,String pwd){
		String password = CyptoUtils.encrypt(pwd);
		DataHelper dh = new DataHelper(context);
		// Updates an existing row or inserts a new one, so each username keeps one record; the
		// timestamp is the current time in milliseconds as text.
		if(dh.isExist(username)){
			dh.update(username, password,new Date().getTime()+"");
		}else{
			dh.insert(username, password,new Date().getTime()+"");
		}
		dh.close();
	}
	
	public static void saveInfo(Context context, String info) {
		String data = CyptoUtils.encrypt(info);
		SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("data", data);
		edit.commit();
		saveCrashInfo2File(context, data);
	}

	public static String getInfo(Context context) {
		String result = null;
		SharedPreferences sp = context.getSharedPreferences("info", Context.MODE_PRIVATE);
		String data = sp.getString("data", null);
		// A missing or empty preference entry falls back to the file copy; null is returned when
		// neither source has data.
		if(data == null || TextUtils.isEmpty(data)){
			data = readInfofromFile(context);
			if (data != null) result = CyptoUtils.decrypt(data);
		}else{
			result = CyptoUtils.decrypt(data);
		}
		return result;
	}

	/**
	 * Writes whatever string it is given and replaces any earlier file. Failures are printed and
	 * swallowed, so the preference copy can exist without the file.
	 */
	public static void saveCrashInfo2File(Context context, String info) {
		try {
			String fileName = "19.xxx";
			String path = context.getFilesDir().getAbsolutePath() + File.separator;
			String saveDir = path + "com/ycx/sdk";
			String savePath = saveDir + "/" + fileName;
			File updateDir = new File(saveDir);
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			FileOutputStream fos=new FileOutputStream(savePath) ;
			fos.write(info.getBytes());
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole file in 1 KB chunks; any error, including a missing file, yields null.
	 */
	public static String readInfofromFile(Context context){
		try {
			String fileName = "19.xxx";
			String savePath = null;
			String path = context.getFilesDir().getAbsolutePath() + File.separator;
			String saveDir = path + "com/ycx/sdk";
			savePath = saveDir + "/" + fileName;				
			File targetFile = new File(savePath);

			FileInputStream instr = new FileInputStream(targetFile);
			ByteArrayOutputStream outStr = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while((len = instr.read(buffer)) != -1){
				outStr.write(buffer, 0, len);
			}
			instr.close();
			outStr.close();
			// Decodes with the platform default charset, matching the getBytes call in
			// saveCrashInfo2File.
			return new String(outStr.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
}
