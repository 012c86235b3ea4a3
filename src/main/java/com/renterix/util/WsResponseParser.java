/*
 * Turns web-service replies into a success flag plus a user-facing message in a caller-supplied
 * StringBuilder. handleWsMessage checks the transport result code, parseJsonResponse reads the
 * State/Result/StateInfo JSON, and handleCallResult maps those values to true or an appended
 * message.
 */
package com.renterix.util;

import android.content.Context;
import android.os.Message;

import com.renterix.api.LoginSession;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class WsResponseParser {

	/**
	 * Messages are appended, never replaced, so callers should pass an empty builder. Any state
	 * other than 1 reports stateInfo; within state 1, only result 1 succeeds.
	 */
	public static boolean handleCallResult(Context context, int state, int result,
			String stateInfo, StringBuilder sbError) {
		if (state == 1) {
			switch (result) {
			case 1:
				return true; 
			case -1000:
				// Calls LoginSession.saveCurrentUser and fails without adding any message.
				LoginSession.saveCurrentUser(context); 
				break; 
			case -110:
				sbError.append(stateInfo);
				break;
			case -900:
				sbError.append(stateInfo);
				break;
			case -100:
				sbError.append(stateInfo);
				break;
			case -1:
				sbError.append(stateInfo);
				break;
			default:
				sbError.append("未知错误[c]");
			}

			return false;
		}

		sbError.append(stateInfo);
		return false;
	}

	public static boolean handleWsMessage(Context context, Message msg, StringBuilder sbError) {
		// An arg1 other than 1, or a missing CALL_WS_RESULT parcelable, returns false with no
		// message.
		if (msg.arg1 == 1) {
			WSResult result = msg.getData()
				.getParcelable("CALL_WS_RESULT");

			if (result != null) {
				if (result.resultCode == 1) {  	// Web service call success, parse JSON response
					return parseJsonResponse(context, result.data, sbError);
				}
				else if (result.resultCode == 2) { 		// Web service call exception
					sbError.append("抱歉！调用服务期间发生了错误.[C]");
					return false;
				}
				else if (result.resultCode == -99996) {  	// Network connect failure
					sbError.append("无法连接到服务器,请您先检查网络.[C]");
					return false;
				}
				else if (result.resultCode == 0) { 	// Service not found on the server
					sbError.append("抱歉！服务器不存在该服务.[C]");
					return false;
				}
				else if (result.resultCode == 500) { 	// Internal server error
					sbError.append("抱歉！服务器内部发生了错误.[C]");
					return false;
				}

				sbError.append("抱歉！发生了未知错误.[C]");
			}
		}

		return false;
	}

	public static boolean parseJsonResponse(Context context, String json, StringBuilder sbError) {
		boolean isValid = false;

		if (json != null && !json.equals("")) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject jsonObject = new JSONObject(jsonParser);
				// A missing key or malformed JSON throws and is swallowed, giving false and
				// leaving sbError unchanged.
				isValid = handleCallResult(context, 
					jsonObject.getInt("State"), jsonObject.getInt("Result"), 
					jsonObject.getString("StateInfo"), sbError);
				// Clears any earlier text so a success leaves the message empty.
				if (isValid)
					sbError.delete(0, sbError.length());
			}
			catch (Exception e) { }
		}

		return isValid;
	}
}
