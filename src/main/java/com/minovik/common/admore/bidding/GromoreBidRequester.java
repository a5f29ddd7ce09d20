/*
 * Supplies AbstractBidder with an init manager class name and the client tag "GromoreClientBid",
 * and exposes one shared instance created when a nested holder class is first used.
 */
package com.minovik.common.admore.bidding;

public class GromoreBidRequester extends AbstractBidder{
    @Override
    public String getInitManagerClassName() {
        return "com.minovik.common.admore.network.gromore.GromoreInitManager";
    }

    public static GromoreBidRequester getInstance() {
        return GromoreBidRequester.SingletonHolder.getInstance();
    }

    @Override
    public String getClientTag() {
        return "GromoreClientBid";
    }

    public static class SingletonHolder {
        private static final GromoreBidRequester INSTANCE = new GromoreBidRequester();

        private SingletonHolder() {}

        public static GromoreBidRequester getInstance() {
            return GromoreBidRequester.SingletonHolder.INSTANCE;
        }
    }
}
