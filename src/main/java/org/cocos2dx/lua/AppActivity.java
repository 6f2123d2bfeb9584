/*
 * The game's main activity; once the Cocos2dx activity is created, it initialises AppInterface
 * with itself so Lua calls can reach Java.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏的主界面
 */
public class AppActivity extends Cocos2dxActivity {
    public static String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInterface.init(this);
    }
}
