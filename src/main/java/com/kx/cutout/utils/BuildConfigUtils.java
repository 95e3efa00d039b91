/*
 * Gates on two build-time conditions: the packaging channel read by WalleChannelReader must equal
 * a fixed name (case-insensitive), and today's date must fall before the BuildConfig.time cutoff.
 */
package com.kx.cutout.utils;

import com.kx.cutout.BuildConfig;
import com.kx.cutout.MyApp;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

public class BuildConfigUtils {

    // 渠道规则：华为渠道且当前日期早于 BuildConfig.time
    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context)) && isTime();
    }

    public static boolean isTime() {
        // Formatting as yyyyMMdd and parsing to int makes numeric order match calendar order, so a
        // plain less-than compares dates.
        String s = DataUtils.timeToData(System.currentTimeMillis(), "yyyyMMdd");
        int now = DataUtils.StrToInt(s);
        return now < BuildConfig.time;
    }

}
