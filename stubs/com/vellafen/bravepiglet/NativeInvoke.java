/*
 * Stand-in for the bridge into the game's native library, which can't be had here.
 * It keeps what the pay module hands it, for tests to read; the signature verdict
 * belongs to the native library, so none is rendered here.
 */
package com.vellafen.bravepiglet;

public final class NativeInvoke {

    private static final NativeInvoke instance = new NativeInvoke();

    public String appKey;

    public String channel;

    public int version;

    public String certMd5;

    public static NativeInvoke getInstance() {
        return instance;
    }

    public void setYoumengInfo(String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
    }

    public void initVersion(int version) {
        this.version = version;
    }

    public void checkSign(String certMd5) {
        this.certMd5 = certMd5;
    }

}
