// Stand-in for the app's backend service (which can't be had): the traffic-violation city
// configuration (from traffic.json, which the traffic SDK stand-in reads too) and the equipment
// record behind a scanned code (devices.json).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public final class DevicesArea implements Area {

	public Object call(String name, Call call) throws Exception {
		if (name.equals("trafficConfig")) {
			JSONObject o = Store.ok();
			o.put("configs", call.store.table("traffic", "configs"));
			return o;
		} else if (name.equals("equipmentByNo")) {
			return equipment(call);
		}
		return null;
	}

	private JSONObject equipment(Call call) throws JSONException {
		JSONObject customer = call.store.loggedIn(call);
		if (customer == null) {
			return Store.expired();
		}
		for (JSONObject e : Store.select(call.store.table("devices", "equipment"), "idequip", call.param("idequip").trim())) {
			if (e.optString("connkey").equals(customer.optString("connkey"))) {
				JSONObject o = Store.ok();
				for (String k : new String[] { "idequip", "idtype", "equipment", "equipclass", "equiptype", "equipcode",
						"registerid", "registerorg", "property", "factory", "factorytel", "produceid", "useplace", "nxtcheck" }) {
					o.put(k, e.optString(k));
				}
				return o;
			}
		}
		return Store.fail("未找到该设备");
	}
}
