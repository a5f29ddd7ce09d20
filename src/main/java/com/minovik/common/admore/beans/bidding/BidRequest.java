/*
 * GDT request body, filled field by field through setters; there are no getters. Gson writes each
 * field under its own name, for example cur as a list of currency codes and ext carrying slot_id.
 * Fields that are never set stay null.
 */
package com.minovik.common.admore.beans.bidding;

import java.util.List;

/**
 * GDT server-to-server bid request (OpenRTB-like JSON).
 */
public class BidRequest {

    private String id;
    private List<Imp> imp;
    private App app;
    private Device device;
    private List<String> cur;
    private Ext ext;

    public void setId(String id) {
        this.id = id;
    }

    public void setImp(List<Imp> imp) {
        this.imp = imp;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setCur(List<String> cur) {
        this.cur = cur;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }
}
