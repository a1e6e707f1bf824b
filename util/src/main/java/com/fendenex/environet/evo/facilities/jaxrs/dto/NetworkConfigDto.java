package com.fendenex.environet.evo.facilities.jaxrs.dto;

import lombok.Data;

/***
 * The network configuration of a BACnet device.
 */
@Data
public class NetworkConfigDto {

    /*** The value of the device's MAC address type (see BacnetAddress.MacAddressType), as text. */
    private String macAddress;
}
