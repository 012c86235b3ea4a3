package com.renterix.data;

/**
 * Holds identifiers for one order image; every field starts null.
 */
public class OrderInfo {
    public String orderNo = null; //订单号
    public String idEvent = null; //事件代码
    public String connKey = null; //连接号
    public String imageName = null; //图片名称
}
