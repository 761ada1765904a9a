/*
 * Holds a device token string that is given in the constructor or the setter and is returned as it
 * is.
 */
package com.zaldatra.bz.event;

public class DeviceTokenUPdate {
    String deviceToken;


    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public DeviceTokenUPdate(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
