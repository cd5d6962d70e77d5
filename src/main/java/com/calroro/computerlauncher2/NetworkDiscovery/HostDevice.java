/*
 * A plain mutable holder for one host found on the local network; it is filled by the constructor
 * and then read or changed through its public fields.
 */
package com.calroro.computerlauncher2.NetworkDiscovery;

/**
 * A host found on the local network: its IP address, its host name and, when known, its MAC
 * address.
 */
public class HostDevice {
    public String ipAddress;
    public String hostname;
    public String hardwareAddress;

    public HostDevice(String ipAddress, String hostname, String hardwareAddress) {
        this.ipAddress = ipAddress;
        this.hostname = hostname;
        this.hardwareAddress = hardwareAddress;
    }
}
