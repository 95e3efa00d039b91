package com.kx.cutout;

public final class BuildConfig {
    /**
     * yyyyMMdd: Huawei-channel builds save free once before this day. No day is known, so it lies in
     * the past and the trial stays closed.
     */
    public static final int time = 20200101;
}
