/*
 * Builds the bid request body for GDT from server and local extras, asking GDTAdSdk for a buyer id
 * and for SDK info about the unit. All the work happens in the constructor, and
 * toRequestJSONObject returns the same object it filled.
 */
package com.minovik.common.admore.api;

import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDTBidRequestInfo extends AMBidRequestInfo {

    public String buyerId;
    public JSONObject bidRequestJsonObj = new JSONObject();

    public GDTBidRequestInfo(Map<String, Object> serverExtras, Map<String, Object> localExtra) {
        // Any Throwable, such as one from a missing app_id, unit_id or placement key, is
        // swallowed; if it comes before buyerId is assigned, buyerId stays null and isValid
        // returns false.
        try{
            String appId = serverExtras.get("app_id").toString();
            String unitId = serverExtras.get("unit_id").toString();
            HashMap<String, Object> bidParams = new HashMap<>();
            String placementUUID = localExtra.get("at_fill_ext_info_plid").toString();
            if (!TextUtils.isEmpty(placementUUID)){
                bidParams.put("staIn",placementUUID);
            }
            buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(bidParams);
            bidRequestJsonObj.put("app_id",appId);
            bidRequestJsonObj.put("unit_id",unitId);
            bidRequestJsonObj.put("buyeruid",buyerId);
            bidRequestJsonObj.put("sdk_info",GDTAdSdk.getGDTAdManger().getSDKInfo(unitId));
        } catch (Throwable e){
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(buyerId);
    }

    @Override
    public JSONObject toRequestJSONObject() {
        return bidRequestJsonObj;
    }
}
