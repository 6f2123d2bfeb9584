/*
 * Handles a call from the script side. It parses a JSON argument of server and role fields on the
 * UI thread and passes them to Manager.enterGame. When sub_type is 5, it also finishes the
 * activity and posts a "call_agent_exit" callback on the GL thread. handle returns "" at once,
 * before the posted work has run.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.telmerel.sdk.Manager;

import org.json.JSONException;
import org.json.JSONObject;

class SendUserInfo implements IHandler {


    @Override
    //handler中处理相关任务
    public String handle(final AppInterface appInterface, String funName, final String arg, String callback) throws Exception {
        // The work is posted, so JSON errors are caught inside the runnable. They never reach
        // handle's caller, whose result is "" either way.
        appInterface._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("java===", "SendUserInfo");
                try {
                    // getString throws JSONException for any missing key, so one absent field
                    // skips enterGame and the exit branch.
                    JSONObject json_obj = new JSONObject(arg);
                    Log.e("json_obj_SendUserInfo==", json_obj.toString());
                    String uid = AppActivity.uid;
                    String server_id = json_obj.getString("server_id");
                    String server_name = json_obj.getString("server_name");
                    String role_name = json_obj.getString("role_name");
                    String role_id = json_obj.getString("role_id");
                    String user_level = json_obj.getString("user_level");
                    String vip_level = json_obj.getString("vip_level");
                    String party_name = json_obj.getString("party_name");
                    String gold = json_obj.getString("gold");
                    String roleCTime = json_obj.getString("roleCTime");
                    String rolechangeTime = json_obj.getString("rolechangeTime");
                    // sub_type must be a numeric string such as "5". Integer.parseInt rejects
                    // anything else with NumberFormatException, which is not a JSONException.
                    int sub_type = Integer.parseInt(json_obj.getString("sub_type"));
                    Manager.enterGame(AppInterface.getActivity(), server_id, server_name, role_id, role_name, user_level, party_name, vip_level, gold, sub_type, roleCTime, rolechangeTime);
                    // enterGame has already been called with this sub_type before the activity is
                    // finished.
                    if (sub_type == 5) {
                        Log.e("java", "退出");
                        AppInterface.getActivity().finish();
                        //立即回调 to lua
                        AppInterface.getActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AppInterface.jsonCallback("call_agent_exit", "", "true");
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return "";
    }
}
