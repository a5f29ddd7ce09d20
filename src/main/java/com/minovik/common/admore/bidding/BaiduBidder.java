/*
 * Concrete bidder for one ad network. It names the init manager class to look up by reflection and
 * a client tag, and is held as a singleton that is created lazily through the nested holder class.
 */
package com.minovik.common.admore.bidding;

public class BaiduBidder extends AbstractBidder {

    public static class SingletonHolder {
        private static final BaiduBidder INSTANCE = new BaiduBidder();

        private SingletonHolder() {
        }

        public static BaiduBidder getInstance() {
            return INSTANCE;
        }
    }

    public static BaiduBidder getInstance() {
        return BaiduBidder.SingletonHolder.getInstance();
    }

    @Override
    public String getInitManagerClassName() {
        return "com.minovik.common.admore.network.baidu.BaiduInitManager";
    }

    @Override
    public String getClientTag() {
        return "BaiduClientBid";
    }
}
