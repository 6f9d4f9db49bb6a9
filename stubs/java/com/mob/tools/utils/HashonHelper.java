// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.HashonHelper, JSON
// text to nested HashMap/ArrayList values (over org.json).
package com.mob.tools.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HashonHelper {

	public static HashMap<String, Object> fromJson(String json) throws Throwable {
		return toMap(new JSONObject(json));
	}

	private static HashMap<String, Object> toMap(JSONObject obj) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(obj.opt(key)));
		}
		return map;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
