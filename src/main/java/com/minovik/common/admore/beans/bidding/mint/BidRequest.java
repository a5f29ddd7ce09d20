/*
 * Mint request body, filled through setters. Unlike the GDT request, it has no currency list or
 * ext object, and it adds a user object carrying the buyer uid.
 */
package com.minovik.common.admore.beans.bidding.mint;

import java.util.List;

/**
 * Mint server-to-server bid request (OpenRTB-like JSON).
 */
public class BidRequest {

    private String id;
    private List<Imp> imp;
    private App app;
    private Device device;
    private User user;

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

    public void setUser(User user) {
        this.user = user;
    }
}
