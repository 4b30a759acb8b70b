/*
 * Helpers that read the device's network state through Android system services and the Java
 * network interface list. The methods share no state and can be called in any order; each one
 * looks up its own system service from the given Context. They report the active connection type
 * as a small code, find a non-loopback IP address, read the Wi-Fi MAC address, and log the saved
 * Wi-Fi configurations.
 */
package com.ralvolix.pm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.socks.library.KLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class NetUtils {

    /**
     * @return 网络类型
     * 1：Gprs
     * 2：Wifi
     * 3：None
     */
    public static Integer checkWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection must be both present and in the CONNECTED state to count, so a connecting
        // or suspended network falls through to 3.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            // A connected network that is neither mobile nor Wi-Fi (for example Ethernet) also
            // ends at the final return and is reported as 3.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return 1;
            else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return 2;
        }
        return 3;
    }

    /**
     * 获得本地机器IP地址
     */

    public static String getLocalIpAddress() {
        try {
            // Scans interfaces and their addresses in the order the platform lists them and stops
            // at the first match.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enIpAddress = ni.getInetAddresses(); enIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enIpAddress.nextElement();
                    // The first non-loopback address wins whatever its family, so the result can
                    // be IPv6 or link-local rather than an IPv4 address.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IP 地址为：", ex.toString());
        }
        // Reached when every address is loopback, when there are no interfaces, or after a
        // SocketException is logged.
        return null;
    }


    /**
     * 获取本地Mac地址信息，需要权限 ACCESS_WIFI_STATE
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        List<WifiConfiguration> existingConfigs = wifi.getConfiguredNetworks();
        // Only the connection info's MAC is returned; it comes from the current Wi-Fi connection
        // info.
        return info.getMacAddress();
    }


    public static String getLocalMacAddresses(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        List<WifiConfiguration> existingConfigs = wifi.getConfiguredNetworks();
        // getConfiguredNetworks can yield null, so the loop only runs when a list came back.
        if (existingConfigs != null) {
            for (int i = 0; i < existingConfigs.size(); i++) {
                KLog.i("neturils +" + existingConfigs.get(i));
            }
        }
        return null;
    }
}
