/*
 * User object whose buyeruid field keeps its JSON name and is set only through build().
 */
package com.minovik.common.admore.beans.bidding.mint;

public class User {

    private String buyeruid;

    public static User build(String buyerUid) {
        User user = new User();
        user.buyeruid = buyerUid;
        return user;
    }
}
