/*
 * One entry of the warranty list WarrantyManager fetches; Gson fills it by field name, so the
 * snake_case fields match the answer's keys.
 */
package com.obtafen.platformapi.bean;

/** One warranty of the user; expired_time is in seconds. */
public class WarrantyBean {
    private String product_name;
    /**
     * Kept as the text the answer carries and not parsed into a number here.
     */
    private String expired_time;

    public String getProduct_name() { return product_name; }

    public void setProduct_name(String product_name) { this.product_name = product_name; }

    public String getExpired_time() { return expired_time; }

    public void setExpired_time(String expired_time) { this.expired_time = expired_time; }
}
