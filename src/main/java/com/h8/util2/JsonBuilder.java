/*
 * Builds the JSON strings sent as device commands and location reports. Each method fills plain
 * JSONObjects and returns their text. The command forms store CMD as the CommandType's ordinal, so
 * reordering that enum's constants changes the numbers sent. Each JSONException is caught and
 * printed, and the text built so far is returned, so a failed put can leave keys out or even
 * return "{}". Logging happens only when debugEnabled is set, and then the text is logged with its
 * length.
 */
package com.h8.util2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.h8.command.CommandType;

public class JsonBuilder {
    private static boolean debugEnabled = false;

    //创建 {"CMD":cmd, "PARAM":param}
    public static String build(CommandType cmd,int param){
        JSONObject jsonCmd = new JSONObject();
        try {
            // The ordinal, not the name, goes on the wire: a constant at index 3 with param 5
            // gives CMD 3 and PARAM 5.
            jsonCmd.put("CMD", cmd.ordinal());
            jsonCmd.put("PARAM", param);
        } catch(JSONException e){
            e.printStackTrace();
        }
        if(debugEnabled)Log.d("JsonObjectIUtil","creatJson :"+jsonCmd.toString()+jsonCmd.toString().length());

        return jsonCmd.toString();
    }

    //创建 {"CMD":cmd, "PARAM":{"name":lParam}}
    public static String build(CommandType cmd, String name, int lParam){
        JSONObject jsonCmd = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
            // The inner object is filled before CMD is added, so a failed put here returns "{}"
            // with no CMD at all.
            jsonParam.put(name, lParam);
            jsonCmd.put("CMD", cmd.ordinal());
            jsonCmd.put("PARAM", jsonParam);
        } catch(JSONException e){
            e.printStackTrace();
        }
        if(debugEnabled)Log.d("JsonObjectIUtil","createParamJson :"+jsonCmd.toString()+jsonCmd.toString().length());

        return jsonCmd.toString();
    }

    //创建 {"CMD":cmd, "PARAM":{"PALM_X":lParam, "PALM_Y":rParam}}
    public static String build(CommandType cmd, int lParam, int rParam){
        JSONObject jsonCmd = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
            // The two values always go under the fixed keys PALM_X and PALM_Y, whatever the
            // command.
            jsonParam.put("PALM_X", lParam);
            jsonParam.put("PALM_Y", rParam);
            jsonCmd.put("CMD", cmd.ordinal());
            jsonCmd.put("PARAM", jsonParam);
        } catch(JSONException e){
            e.printStackTrace();
        }
        if(debugEnabled)Log.d("JsonObjectIUtil","createParamJson :"+jsonCmd.toString()+jsonCmd.toString().length());

        return jsonCmd.toString();
    }

    //创建 {"CMD":cmd, "PARAM":params}
    public static String createArrayJson(CommandType cmd, JSONArray params){
        JSONObject jsonCmd = new JSONObject();
        try {
            jsonCmd.put("CMD", cmd.ordinal());
            // A null params array adds no PARAM key at all, so only CMD is sent.
            jsonCmd.put("PARAM", params);
        } catch(JSONException e){
            e.printStackTrace();
        }
        if(debugEnabled)Log.d("JsonObjectIUtil","createJson :"+jsonCmd.toString()+jsonCmd.toString().length());

        return jsonCmd.toString();
    }

    //创建 {"CMD":cmd, "PARAM":{"Type":type, "W":width, "H":height}}
    public static String createSizeJson(CommandType cmd, int type, int width, int height){
        JSONObject jsonCmd = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        try {
            // Type, width and height go in as three separate keys of one inner object under PARAM.
            jsonParam.put("Type", type);
            jsonParam.put("W", width);
            jsonParam.put("H", height);
            jsonCmd.put("CMD", cmd.ordinal());
            jsonCmd.put("PARAM", jsonParam);
        } catch(JSONException e){
            e.printStackTrace();
        }
        if(debugEnabled)Log.d("JsonObjectIUtil","createParamJson :"+jsonCmd.toString()+jsonCmd.toString().length());

        return jsonCmd.toString();
    }

    //创建 {"CMD":cmd, "PARAM":param}
    public static String createStringJson(CommandType cmd,String param){
        JSONObject jsonCmd = new JSONObject();
        try {
            jsonCmd.put("CMD", cmd.ordinal());
            // The text is sent as a JSON string value. A null param leaves PARAM out.
            jsonCmd.put("PARAM", param);
        } catch(JSONException e){
            e.printStackTrace();
        }
        if(debugEnabled)Log.d("JsonObjectIUtil","createJson :"+jsonCmd.toString()+jsonCmd.toString().length());

        return jsonCmd.toString();
    }

    //创建 {"id":id, "system":{"sign":sign, "ver":versionName}, "params" : {"phone":phone, "firmware":firmware, "longitude":longitude, "latitude":latitude}}
    public static String createLocationJson(String id, String sign, String versionName, String phone, String firmware, double longitude, double latitude){
        JSONObject rootObj = new JSONObject();
        JSONObject systemObj = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        try {
            // The system and params objects are filled before anything is put on the root. A NaN
            // or infinite longitude makes put throw, which also skips latitude, id, system and
            // params, so the result is "{}".
            systemObj.put("sign", sign);
            systemObj.put("ver", versionName);

            paramsObj.put("phone", phone);
            paramsObj.put("firmware", firmware);
            paramsObj.put("longitude", longitude);
            paramsObj.put("latitude", latitude);

            rootObj.put("id", id);
            rootObj.put("system", systemObj);
            rootObj.put("params", paramsObj);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        if(debugEnabled)Log.d("JsonObjectIUtil","createParamJson :"+rootObj.toString()+rootObj.toString().length());

        return rootObj.toString();
    }
}
