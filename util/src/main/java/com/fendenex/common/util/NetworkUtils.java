package com.fendenex.common.util;

import com.fendenex.environet.evo.facilities.jaxrs.dto.BacnetAddress;
import com.fendenex.environet.evo.facilities.jaxrs.dto.NetworkConfigDto;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This provides any network-related utilities such as URL or network address validation.
 */
public class NetworkUtils {

    /**
     * Determines if the incoming IP address is valid and can be resolved.
     * @param ip The IP address to examine.
     * @return True if the IP address is not blank and can be resolved, false otherwise.
     */
    public static boolean ipAddressIsValid(String ip) {
        boolean isValid = false;

        try {
            if (!StringUtils.isNullOrBlank(ip)) {
                // getByName also accepts host names and may do a DNS lookup, so this call can
                // block; a literal IP address is only checked for form.
                InetAddress.getByName(ip);
                isValid = true;
            }
        } catch (UnknownHostException e) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Determines if the incoming URL is well formed.
     * @param url The URL to examine.
     * @return True if the URL is not blank and can be parsed as a URL, false otherwise.
     */
    public static boolean isValidURL(String url) {
        boolean isValid = false;

        try {
            if (!StringUtils.isNullOrBlank(url)) {
                // The URL constructor needs a known protocol such as http or file. It opens no
                // connection, so reachability is not checked.
                new URL(url);
                isValid = true;
            }
        } catch (MalformedURLException e) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Determines if the machine uses BACnet routing, i.e. the MAC address is MS/TP or Ethernet.
     * @param networkConfig The network configuration containing the MAC address to examine.
     * @return True if the MAC address is MS/TP or Ethernet, false otherwise.
     */
    public static boolean hasBacnetRouting(NetworkConfigDto networkConfig) {
        // This is an exact string comparison of the MAC address field with the type's value as
        // text; a null MAC address gives false.
        return String.valueOf(BacnetAddress.MacAddressType.ETHERNET.getValue()).equals(networkConfig.getMacAddress()) ||
                String.valueOf(BacnetAddress.MacAddressType.MSTP.getValue()).equals(networkConfig.getMacAddress());
    }

    /**
     * Determines if the address is valid for the given MAC address type.
     * @param addressType The address type being examined.
     * @param address The address to examine.
     * @return True if the address matches the format of the type, false otherwise.
     */
    public static boolean isValidAddress(BacnetAddress.MacAddressType addressType, String address) {
        switch (addressType) {
            case ETHERNET: {
                // The MAC address needs to be in a valid format,
                // i.e. it should contain 6 groups of 2 hexadecimal digits separated by either : or -.
                Pattern addressPattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");
                Matcher matcher = addressPattern.matcher(address);

                return matcher.matches();
            }

            case MSTP: {
                // The MAC address for MS/TP may only contain hex digits.
                Pattern addressPattern = Pattern.compile("^[A-Fa-f0-9]+$");
                Matcher matcher = addressPattern.matcher(address);
                return matcher.matches();
            }

            default:
                return false;
        }
    }
}
