/*
 * When the user has consented, the OAID is fetched through OAIDHelper25 first, and a failed fetch
 * goes on with "". collectDeviceInfo then fills a DeviceInfo inside an Async.execute task, hands
 * it to the callback and only afterwards caches it. Without consent, false is passed to the
 * SystemUtil getters that take the flag and nothing is cached. The cache is a plain field written
 * after the callback, so a consenting call that arrives while collection is still running starts a
 * second collection.
 */
package com.minovik.common.core.utils;

import com.minovik.common.core.api.beans.DeviceInfo;
import com.minovik.common.core.utils.async.Async;

/**
 * Builds one DeviceInfo per process with consent and reuses it once built; without consent each
 * call builds one without identifiers.
 */
public class DeviceCollector {
    private static final String TAG = "DeviceCollector";

    public static DeviceCollector getInstance() {
        return Singleton.INSTANCE;
    }

    public void getDeviceInfo(boolean isAgreePrivacy, Callback callback) {
        // Only a report built with consent is cached, and only a call with consent is given it.
        if (deviceInfo != null && isAgreePrivacy) {
            callback.onDeviceInfoConstructed(deviceInfo);
            return;
        }
        if (!isAgreePrivacy) {
            // Passes "" as the OAID and skips the OAID lookup entirely.
            collectDeviceInfo("", isAgreePrivacy, callback);
            return;
        }
        OAIDHelper25.getOAID(Utils.context(), new OAIDHelper25.OAIDGetCallback() {
            @Override
            public void oaidGet(String oaid) {
                collectDeviceInfo(oaid, isAgreePrivacy, callback);
            }

            @Override
            public void onFailed() {
                collectDeviceInfo("", isAgreePrivacy, callback);
            }
        });
    }

    private void collectDeviceInfo(String oaid, boolean isAgreePrivacy, Callback callback) {
        Async.execute(() -> {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.androidVersion = SystemUtil.getBuildVersion();
            deviceInfo.phoneModel = SystemUtil.getPhoneModel();
            deviceInfo.phoneBrand = SystemUtil.getPhoneBrand();
            deviceInfo.mac = SystemUtil.getMacAddress(isAgreePrivacy);
            deviceInfo.imei = SystemUtil.getIMEI(isAgreePrivacy);
            deviceInfo.oaid = oaid;
            deviceInfo.deviceId = SystemUtil.getDeviceId(isAgreePrivacy);
            deviceInfo.hasSim = SystemUtil.hasSim();
            deviceInfo.netOperator = SystemUtil.getNetworkOperatorName();
            deviceInfo.netStatus = NetworkUtils.getActiveNetworkGeneration(Utils.context());
            deviceInfo.aspectRatio = SystemUtil.deviceWidth() + "x" + SystemUtil.deviceHeight();
            // Divides by 1024 twice: 8,589,934,592 becomes 8,192 before the int cast.
            deviceInfo.totalMemory = (int) (SystemUtil.getTotalMemory() / 1024L / 1024L);
            // A null level is sent as the UN_KNOW value, and getLevel() is called a second time
            // for the non-null case.
            if (SystemUtil.getLevel() == null) {
                deviceInfo.cpuLevel = SystemUtil.LEVEL.UN_KNOW.getValue();
            } else {
                deviceInfo.cpuLevel = SystemUtil.getLevel().getValue();
            }
            deviceInfo.apiVersion = SystemUtil.getApiLevel();
            deviceInfo.rom = RomUtils.getName();
            deviceInfo.romVersion = RomUtils.getVersion();
            deviceInfo.clientVersion = ApkUtils.get().getVersionCode();
            // The callback runs before the cache write, so the report it receives becomes the
            // cached one only after it returns.
            callback.onDeviceInfoConstructed(deviceInfo);
            if (isAgreePrivacy) {
                this.deviceInfo = deviceInfo;
            }
        });
    }

    public interface Callback {
        void onDeviceInfoConstructed(DeviceInfo deviceInfo);
    }

    public static class Singleton {
        private static final DeviceCollector INSTANCE = new DeviceCollector();

        private Singleton() {}
    }

    private DeviceCollector() { }

    /**
     * Holds only a report built with consent; it is null until the first consenting collection
     * finishes.
     */
    private DeviceInfo deviceInfo;
}
