/*
 * Public-field record with no logic: every string starts null, buildsize at 0.0 and selected false
 * until the caller fills them.
 */
package com.renterix.data;

/**
 * One asset-user of the logged-in customer: an entry of the login's users list.
 */
public class CustomerInfo {
    public String idhouse = null;
    public String idusers = null;
    public String address = null;
    public String username = null;
    public String telcode1 = null;
    public String telcode2 = null;
    public String community = null;
    public String idcustomer = null;
    public String connkey = null;
    public String astate = null;
    public String relation = null;
    public float buildsize;
    public boolean selected;
}
