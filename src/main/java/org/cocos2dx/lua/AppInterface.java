/*
 * Keeps one static instance, built by init, that maps handler names to IHandler objects and
 * remembers the activity. callJava looks up a handler by name and runs it. jsonCallback packs a
 * function name, an argument and a result into one JSON string for the Lua global jsonCallback.
 * init must run before callJava or getActivity, since both dereference the instance.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lua与Java之间的桥：Lua按名字调用handler，Java通过jsonCallback回调Lua
 */
public class AppInterface {
    private static AppInterface instance;
    private final Map<String, IHandler> handlers = new HashMap<String, IHandler>();
    public AppActivity _activity;

    private AppInterface(AppActivity activity) {
        _activity = activity;
        // SendUserInfo is the only name registered here; any other name is logged as an error and
        // callJava returns an empty string.
        handlers.put("SendUserInfo", new SendUserInfo());
    }

    public static void init(AppActivity activity) {
        // A second init replaces the instance, so handlers then see the newer activity.
        instance = new AppInterface(activity);
    }

    public static AppActivity getActivity() {
        return instance._activity;
    }

    /**
     * Lua的入口：运行名为funName的handler
     */
    public static String callJava(String funName, String arg, String callback) throws Exception {
        IHandler handler = instance.handlers.get(funName);
        if (handler == null) {
            Log.e("AppInterface", "no handler " + funName);
            return "";
        }
        return handler.handle(instance, funName, arg, callback);
    }

    /**
     * 把回调名、参数和结果作为JSON交给Lua的全局函数jsonCallback，须在GL线程调用
     */
    public static void jsonCallback(String funName, String arg, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("funName", funName);
            json.put("arg", arg);
            json.put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("jsonCallback", json.toString());
    }
}
