/*
 * Turns JSON object text into Java maps keyed by the object's top-level names. org.json walks the
 * keys, and fastjson binds each value to a bean class. getMapSecond handles one extra level of
 * nesting: it hands each value's text to getMap, so each outer key maps to an inner map of
 * CheckInBean. Every method returns null for null or empty input and for text that org.json cannot
 * parse as an object; org.json parse errors are printed rather than thrown.
 */
package com.torbetro.henanyaoxie.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.bean.CheckInBean;
import com.torbetro.henanyaoxie.bean.UserMemberBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapUtils {
	public static Map<String,Map<String, CheckInBean>> getMapSecond(String jsonString) {
		if(TextUtils.isEmpty(jsonString)){
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			@SuppressWarnings("unchecked")
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			String value ;
			Map<String,Map<String, CheckInBean>> valueMap = new HashMap<String,Map<String, CheckInBean>>();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				Log.e("------","------"+key);
				// toString on a nested JSONObject gives back its JSON text, which getMap parses
				// again; a value that is not a JSON object ends up mapped to null, because getMap
				// returns null for it.
				value = (jsonObject.get(key)).toString();
				Log.e("-----","---value---"+value);
				valueMap.put(key,getMap(value));
			}
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将 json 字符串解析为 CheckInBean 的 Map
	 */
	public static Map<String, CheckInBean> getMap(String jsonString) {
		if(TextUtils.isEmpty(jsonString)){
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			@SuppressWarnings("unchecked")
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Map<String, CheckInBean> valueMap = new HashMap<String, CheckInBean>();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				// Only org.json's JSONException is caught below; an exception thrown by fastjson
				// while binding reaches the caller.
				valueMap.put(key, JSON.parseObject(jsonObject.getString(key),CheckInBean.class));
			}
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	public static Map<String,String> getMapByJson(String jsonString){
		if(TextUtils.isEmpty(jsonString)){
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			@SuppressWarnings("unchecked")
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Map<String, String> valueMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				// getString also accepts numbers, booleans and nested objects or arrays, storing
				// their text form.
				valueMap.put(key,jsonObject.getString(key));
			}
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将 json 字符串解析为 UserMemberBean 的 Map
	 */
	public static Map<String, UserMemberBean> getUserMemberMap(String jsonString) {
		if(TextUtils.isEmpty(jsonString)){
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			@SuppressWarnings("unchecked")
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Map<String, UserMemberBean> valueMap = new HashMap<>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				// Same key walk as getMap, with UserMemberBean as the target class.
				valueMap.put(key, JSON.parseObject(jsonObject.getString(key),UserMemberBean.class));
			}
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
