/*
 * Reads an entity as UTF-8 text and parses it into a JSONObject.
 */
package com.torrolio.comlib;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>目的：Json实体解析器<br>说明：<br>注意：</p>
 */
public class JsonEntityParser implements EntityParser {
	@Override
	public Object parseEntity(HttpEntity entity) {
		String strResult = null;
		if (entity != null) {
			try {
				strResult = EntityUtils.toString(entity, "UTF-8");
				JSONTokener jsonParser = new JSONTokener(strResult);
				if (jsonParser != null) {
					try {
						JSONObject jsonObject = new JSONObject(jsonParser);
						return jsonObject;
					} catch (JSONException e) {
						 
					}
				}
			} catch (ParseException e) {
				 
			} catch (IOException e) {
				 
			}
		}
		return null;
	}
}
