/*
 * Checks NetworkUtils' validation of IP addresses, URLs and BACnet router MAC addresses, and
 * whether a network configuration needs BACnet routing.
 */
package com.fendenex.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendenex.environet.evo.facilities.jaxrs.dto.BacnetAddress.MacAddressType;
import com.fendenex.environet.evo.facilities.jaxrs.dto.NetworkConfigDto;

import org.junit.jupiter.api.Test;

class NetworkUtilsTest {

    @Test
    void ipAddressIsValid() {
        assertTrue(NetworkUtils.ipAddressIsValid("127.0.0.1"));
        // Blank text, null and an unclosed IPv6 bracket are all refused.
        assertFalse(NetworkUtils.ipAddressIsValid(" "));
        assertFalse(NetworkUtils.ipAddressIsValid(null));
        assertFalse(NetworkUtils.ipAddressIsValid("[::1"));
    }

    @Test
    void isValidURL() {
        assertTrue(NetworkUtils.isValidURL("http://localhost:8080/v1/admin"));
        // Text without a scheme is not a valid URL.
        assertFalse(NetworkUtils.isValidURL("localhost:8080"));
        assertFalse(NetworkUtils.isValidURL(""));
    }

    @Test
    void hasBacnetRouting() {
        NetworkConfigDto networkConfig = new NetworkConfigDto();
        // With no MAC address type set there is no routing, and the IP type needs none; Ethernet
        // and MS/TP do.
        assertFalse(NetworkUtils.hasBacnetRouting(networkConfig));
        networkConfig.setMacAddress(String.valueOf(MacAddressType.IP.getValue()));
        assertFalse(NetworkUtils.hasBacnetRouting(networkConfig));
        networkConfig.setMacAddress(String.valueOf(MacAddressType.ETHERNET.getValue()));
        assertTrue(NetworkUtils.hasBacnetRouting(networkConfig));
        networkConfig.setMacAddress(String.valueOf(MacAddressType.MSTP.getValue()));
        assertTrue(NetworkUtils.hasBacnetRouting(networkConfig));
    }

    @Test
    void isValidAddress() {
        // Ethernet takes six hex pairs joined by colons or by dashes, in either case; five pairs
        // are refused.
        assertTrue(NetworkUtils.isValidAddress(MacAddressType.ETHERNET, "00:1a:2B:3c:4D:5e"));
        assertTrue(NetworkUtils.isValidAddress(MacAddressType.ETHERNET, "00-1a-2B-3c-4D-5e"));
        assertFalse(NetworkUtils.isValidAddress(MacAddressType.ETHERNET, "00:1a:2B:3c:4D"));
        // MS/TP takes hex text: a non-hex digit or empty text is refused, and the IP type is
        // refused outright.
        assertTrue(NetworkUtils.isValidAddress(MacAddressType.MSTP, "7F"));
        assertFalse(NetworkUtils.isValidAddress(MacAddressType.MSTP, "7G"));
        assertFalse(NetworkUtils.isValidAddress(MacAddressType.MSTP, ""));
        assertFalse(NetworkUtils.isValidAddress(MacAddressType.IP, "7F"));
    }
}
