package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cocos2d-x engine's Lua bridge: no Lua runs here, so each call that would reach a
 * Lua global function is kept in {@link #received} and printed.
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> received = new CopyOnWriteArrayList<String>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        received.add(luaFunctionName + " " + value);
        System.out.println("lua " + luaFunctionName + "(" + value + ")");
        return 0;
    }
}
