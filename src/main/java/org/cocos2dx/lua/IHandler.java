/*
 * Handlers receive the bridge, their own name, Lua's argument and the callback name.
 */
package org.cocos2dx.lua;

/**
 * Lua调用Java的一项功能，在AppInterface里按名字注册
 */
interface IHandler {
    String handle(AppInterface appInterface, String funName, String arg, String callback) throws Exception;
}
