/*
 * Pairs a discovered HostDevice with a host name string, both stored as given by the constructor.
 */
package com.calroro.computerlauncher2.model;

import com.calroro.computerlauncher2.NetworkDiscovery.HostDevice;

public class HostInfo {
    public HostDevice host;
    public String hostName;

    public HostInfo(HostDevice host, String hostName) {
        this.host = host;
        this.hostName = hostName;

    }
}
