/*
 * Plain data record with four strings and no methods; callers fill and read the fields directly.
 */
package com.renterix.data;

/**
 * The guest login that GuestPrefs keeps; every field starts null.
 */
public class GuestInfo {
    public String auth = null; //登录凭证
    public String connkey = null; //帐套
    public String idcustomer = null; //客户号
    public String conname = null; //帐套名称
}
