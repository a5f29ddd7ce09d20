/*
 * Supplies AbstractBidder with an init manager class name and the client tag "KSClientBid", and
 * exposes one shared instance created when a nested holder class is first used.
 */
package com.minovik.common.admore.bidding;

public class KsBidRequester extends AbstractBidder{
    @Override
    public String getInitManagerClassName() {
        return "com.minovik.common.admore.network.ks.KSInitManager";
    }

    public static KsBidRequester getInstance() {
        return KsBidRequester.SingletonHolder.getInstance();
    }

    @Override
    public String getClientTag() {
        return "KSClientBid";
    }

    public static class SingletonHolder {
        private static final KsBidRequester INSTANCE = new KsBidRequester();

        private SingletonHolder() {}

        public static KsBidRequester getInstance() {
            return KsBidRequester.SingletonHolder.INSTANCE;
        }
    }
}
