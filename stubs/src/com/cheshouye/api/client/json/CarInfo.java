// Stand-in for the cheshouye traffic-violation SDK (vendor jar, not served): the car to look up.
package com.cheshouye.api.client.json;

public class CarInfo {

	String chepai_no = "";
	String chejia_no = "";
	String engine_no = "";
	String register_no = "";
	int city_id;

	public String getChepai_no() {
		return chepai_no;
	}

	public void setChepai_no(String plate) {
		chepai_no = plate;
	}

	public String getChejia_no() {
		return chejia_no;
	}

	public void setChejia_no(String frameNo) {
		chejia_no = frameNo;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public void setEngine_no(String engineNo) {
		engine_no = engineNo;
	}

	public String getRegister_no() {
		return register_no;
	}

	public void setRegister_no(String registerNo) {
		register_no = registerNo;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int cityId) {
		city_id = cityId;
	}
}
