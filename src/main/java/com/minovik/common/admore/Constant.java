package com.minovik.common.admore;

import com.minovik.common.admore.beans.AdnType;

import java.util.Arrays;
import java.util.List;

public class Constant {

    public static final double defaultPrice = 0.00;

    public static final int defaultCount = 10;

    // Ad Network Type
    public static final String WIN_ADN_TYPE_KEY = "win_adn_type";
    public static final String WIN_ADN_ECPMS_KEY = "win_adn_ecpms";

    public enum CURRENCY {
        RMB, USD
    }

    /**
     * Fixed-size list of adn types in priority order; rank is the list index, so BAIDU ranks first
     * and MINT last.
     */
    public static final List<Integer> adnTypeOrder = Arrays.asList(AdnType.BAIDU, AdnType.CSJ, AdnType.GROMORE, AdnType.GDT, AdnType.KS, AdnType.MINT);
}
