/*
 * Keeps the device location in one preference file as strings under two key sets: the current
 * values (latitude, longitude, city, AddrStr) and "onlast" copies of the last fix. saveLocation
 * writes both sets, and restoreLastLocation copies the onlast set back over the current one. The
 * getters parse or return stored values with fixed defaults. getCity puts a manually chosen city
 * ahead of the located one, and getDistanceText measures from the current coordinates to a target
 * and formats the result.
 */
package com.selritra.paradise.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selritra.paradise.prefs.PrefsStore;

import java.text.DecimalFormat;

public class LocationUtils {

    /**
     * 存放 定位 信息 位置工具
     */
    public static PrefsStore getLocationPrefs(Context ctx) {
        // A new PrefsStore is built on each call, so the methods share data only through the
        // "location.prefs" file.
        return new PrefsStore(ctx, "location.prefs");
    }

    /**
     * 使用百度提供的位置。
     */
    public static void saveLocation(Context ctx, BDLocation bdLocation) {
        PrefsStore temp = getLocationPrefs(ctx);
        // Coordinates are kept as decimal text and parsed back by getLatitude and getLongitude.
        temp.setString("latitude", String.valueOf(bdLocation.getLatitude()));
        temp.setString("longitude", String.valueOf(bdLocation.getLongitude()));
        // A null city or address is stored as an empty value, not as the literal text "null".
        temp.setString("city", StringUtils.toSafeString(bdLocation.getCity()));
        temp.setString("AddrStr", StringUtils.toSafeString(bdLocation.getAddrStr()));
        // 同时保存为最后一次的定位信息
        temp.setString("onlastlatitude", String.valueOf(bdLocation.getLatitude()));
        temp.setString("onlastlongitude", String.valueOf(bdLocation.getLongitude()));
        temp.setString("onlastcity", StringUtils.toSafeString(bdLocation.getCity()));
        temp.setString("onlastAddrStr", StringUtils.toSafeString(bdLocation.getAddrStr()));
    }

    /**
     * 把上一次保存的定位信息填充到 位置信息
     */
    public static void restoreLastLocation(Context context) {
        PrefsStore temp = getLocationPrefs(context);

        // The log shows the values the copy below is about to write, using the same keys and
        // defaults.
        LogUtil.verbose(
                "LocationUtils",
                new StringBuffer(256).append("最后一次保存的定位位置 : Latitude")
                        .append(temp.getString("onlastlatitude", "0.0"))
                        .append("\nlongitude: ")
                        .append(temp.getString("onlastlongitude", "0.0"))
                        .append("\ncity : ")
                        .append(temp.getString("onlastcity", "广州市"))
                        .append("\naddrStr : ")
                        .append(temp.getString("onlastAddrStr", "未获取到具体位置")).toString());

        // 重新设置成上一次的定位位置
        temp.setString("latitude", temp.getString("onlastlatitude", "0.0"));
        // When nothing was ever saved, the defaults are written here. The current coordinates then
        // become "0.0", and getDistanceText reports "定位失败".
        temp.setString("longitude", temp.getString("onlastlongitude", "0.0"));
        temp.setString("city", temp.getString("onlastcity", "广州市"));
        temp.setString("AddrStr", temp.getString("onlastAddrStr", "未获取到具体位置"));
    }

    /**
     * 获取定位的经度
     */
    public static double getLongitude(Context context) {
        PrefsStore temp = getLocationPrefs(context);
        // Any non-numeric text stored through setLongitude makes this parse throw
        // NumberFormatException.
        return Double.parseDouble(temp.getString("longitude", "0.0"));
    }

    /**
     * 获取定位的纬度
     */
    public static double getLatitude(Context context) {
        PrefsStore temp = getLocationPrefs(context);
        return Double.parseDouble(temp.getString("latitude", "0.0"));
    }

    /**
     * Unlike getLongitude, the last-fix getters return the raw stored text without parsing.
     */
    public static String getLastLongitude(Context context) {
        PrefsStore temp = getLocationPrefs(context);
        return temp.getString("onlastlongitude", "0.0");
    }

    public static String getLastLatitude(Context context) {
        PrefsStore temp = getLocationPrefs(context);
        return temp.getString("onlastlatitude", "0.0");
    }

    public static String getLastCity(Context context) {
        PrefsStore temp = getLocationPrefs(context);
        return temp.getString("onlastcity", "广州市");
    }

    /**
     * 设置经度
     */
    public static void setLongitude(Context context, String longitude) {
        PrefsStore locationPrefs = LocationUtils.getLocationPrefs(context);
        locationPrefs.setString("longitude", longitude);
    }

    /**
     * 设置纬度
     */
    public static void setLatitude(Context context, String latitude) {
        PrefsStore locationPrefs = LocationUtils.getLocationPrefs(context);
        locationPrefs.setString("latitude", latitude);
    }

    public static String getCity(Context context) {
        return resolveCity(context, false);
    }

    public static String resolveCity(Context ctx, boolean last) {
        String city = "";
        // Because getManualCity falls back to a non-empty default, the located "city" key is
        // reached only when last is true or ManualCity was stored as empty. With last true the key
        // read is still "city", not "onlastcity".
        if (!last) {
            city = getManualCity(ctx);
            if (!TextUtils.isEmpty(city)) {
                return city;
            }
        }

        PrefsStore locationPrefs = LocationUtils.getLocationPrefs(ctx);
        city = locationPrefs.getString("city", "广州市");

        return city;
    }

    /**
     * 获取手动设置的地区
     */
    public static String getManualCity(Context context) {
        return LocationUtils.getLocationPrefs(context).getString("ManualCity", "广州市");
    }

    public static void setManualCity(Context context, String city) {
        LocationUtils.getLocationPrefs(context).setString("ManualCity", city);
    }

    public static String getAddress(Context context) {
        PrefsStore locationPrefs = LocationUtils.getLocationPrefs(context);
        return locationPrefs.getString("AddrStr", "未获取到具体位置");
    }

    public static String getDistanceText(Context context, double desLong, double desLatitude) {
        String distanceStr = "";

        // Any non-positive coordinate counts as missing. The target counts as missing only when
        // both of its coordinates are, but the own position counts as missing when either one is.
        if (desLatitude <= 0 && desLong <= 0) {
            distanceStr = "未知位置";
        } else {
            double myLongitude = getLongitude(context);
            double myLatitude = getLatitude(context);

            if (myLongitude <= 0 || myLatitude <= 0) {
                distanceStr = "定位失败";
            } else {
                // GeoPoint takes integer microdegrees: 23.5 becomes 23500000, and the cast drops
                // anything past six decimals.
                GeoPoint startPoint = new GeoPoint((int) (myLatitude * 1e6),
                        (int) (myLongitude * 1e6));
                GeoPoint endPoint = new GeoPoint((int) (desLatitude * 1e6),
                        (int) (desLong * 1e6));
                double distance = DistanceUtil.getDistance(startPoint, endPoint);
                // Example: 1534 m gives "1.5km". Exactly 1000 m gives "1km", since "#.#" drops a
                // zero decimal. 850.7 m is truncated to "850m".
                if (distance >= 1000) {
                    distanceStr = String.valueOf(new DecimalFormat("#.#").format(distance / 1000));
                    distanceStr += "km";
                } else {
                    distanceStr = String.valueOf((int) distance);
                    distanceStr += "m";
                }
            }
        }
        return distanceStr;
    }
}
