/*
 * Declares how a response entity is turned into a result object.
 */
package com.torrolio.comlib;

import org.apache.http.HttpEntity;

/**
 * <p>目的：实体解析器<br>说明：<br>注意：</p>
 */
public interface EntityParser {
	public Object parseEntity(HttpEntity entity);
}
