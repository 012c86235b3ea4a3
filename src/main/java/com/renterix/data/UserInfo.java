/*
 * Plain record: the strings start null, and isguest and review are ints starting at 0.
 */
package com.renterix.data;

/**
 * The logged-in customer, as LoginSession.getCustomer reads it from the stored login.
 */
public class UserInfo {
    public String idcustomer = null;
    public String signature = null;
    public String auth = null;
    public String connkey = null;
    public String conname = null;
    public String imgName = null;
    public String telcode = null;
    public int isguest;
    public int review;
}
