// Stand-in for the app's backend service (which can't be had): one group of service calls.
package stubserver;

public interface Area {

	/**
	 * Answers the call named name, or returns null when the name is not one of this area's.
	 * A JSONObject is sent as JSON, a byte[] as a binary file, a String as an HTML page.
	 */
	Object call(String name, Call call) throws Exception;
}
