/*
 * Extracts a bid price from an ad object's private state by reflection. collectFieldValues gathers
 * field values two levels deep. getBestPriceInCache lifts each value to its topmost class below
 * Object, and getMaxCpm scans that class's fields for lists whose first element is a TTBaseAd. The
 * first positive cpm found is divided by 100 and returned, and every failure path yields 0.
 */
package com.minovik.common.admore.network.gromore;

import com.bytedance.msdk.base.TTBaseAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GromoreUtil {

    /**
     * Receives every Throwable caught in this class, so reflection failures never reach callers.
     */
    private static void reportError(Throwable error) {
    }

    /**
     * Collects the values of target's declared fields, plus one level down the declared fields of
     * each non-null value.
     */
    private static List<Object> collectFieldValues(final Object target) {
        // Only fields declared on the runtime class are read, not inherited ones. A failure on one
        // field stops the scan but keeps what was already collected.
        final List<Object> list = new ArrayList<>();
        try {
            final Field[] fields = target.getClass().getDeclaredFields();
            for (final Field field : fields) {
                field.setAccessible(true);

                Object value = field.get(target);
                // Null values are added too, so the list keeps field order; they are just not
                // descended into.
                list.add(value);
                if (value == null) {
                    continue;
                }

                // Second level: the value's own declared fields, appended right after the value
                // itself.
                final Field[] subFields = value.getClass().getDeclaredFields();
                for (final Field subField : subFields) {
                    subField.setAccessible(true);
                    list.add(subField.get(value));
                }
            }
        } catch (Throwable error) {
            reportError(error);
        }
        return list;
    }

    private static double getMaxCpm(Class clazz, Object target) {
        // Starts at 0, so zero or negative prices never win, and the result is 0 when no list
        // qualifies.
        double maxCpm = 0;
        try {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                final Object value = field.get(target);
                // Only the first element of each non-empty list is priced; later elements are
                // ignored.
                if (value instanceof List) {
                    List values = (List) value;
                    if (values != null && values.size() > 0) {
                        Object instance = values.get(0);
                        if (instance instanceof TTBaseAd) {
                            double price = ((TTBaseAd) instance).getCpm();
                            // Falls back to the server bidding load cpm when the plain cpm is not
                            // positive; for example, cpm 0 with a load cpm of 850 gives 850.
                            if (price <= 0) {
                                price = ((TTBaseAd) instance).getServerBiddingLoadCpm();
                            }
                            if (maxCpm < price) {
                                maxCpm = price;
                            }
                        }
                    }
                }
            }
        } catch (Throwable error) {
            reportError(error);
        }
        return maxCpm;
    }

    public static double getBestPriceInCache(Object target) {
        if (target == null) {
            return 0;
        }
        try {
            List<Object> list = collectFieldValues(target);
            // Values are tried in collection order, so an earlier field with any positive price
            // wins over a higher price found later.
            if (list != null && list.size() != 0) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    Object value = list.get(i);
                    if (value == null) {
                        continue;
                    }

                    // 沿继承链向上查找直接继承自Object的类
                    Class upperClass = value.getClass();
                    Class clazz = null;
                    // For C extends B extends A extends Object, clazz ends as A; a value whose
                    // class extends Object directly uses its own class.
                    while (upperClass != null && !upperClass.getName().equals("java.lang.Object")) {
                        final Class superClass = upperClass.getSuperclass();
                        if (superClass.getName().equals("java.lang.Object")) {
                            clazz = upperClass;
                        }
                        upperClass = superClass;
                    }
                    // Only fields declared on that topmost class are scanned, so fields added by
                    // subclasses are not searched.
                    if (clazz != null) {
                        // The raw value is divided by 100 before returning, so 850 becomes 8.5.
                        double cpm = getMaxCpm(clazz, value);
                        if (cpm <= 0) {
                            continue;
                        }
                        // 找到符合条件的就返回，不再找了
                        return cpm / 100;
                    }
                }
            }
            return 0;
        } catch (Throwable error) {
            reportError(error);
        }
        return 0;
    }
}
