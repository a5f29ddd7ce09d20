/*
 * Mint bid-request app object whose only field, id, is set through build().
 */
package com.minovik.common.admore.beans.bidding.mint;

public class App {

    private String id;

    public static App build(String appId) {
        App app = new App();
        app.id = appId;
        return app;
    }
}
