package com.fendenex.environet.evo.facilities.jaxrs.dto;

import lombok.Data;

/***
 * A BACnet MAC address: the type of its data link and the address on that link.
 */
@Data
public class BacnetAddress {

    /*** The BACnet data link types of a MAC address; IP needs no BACnet routing. */
    public enum MacAddressType {
        IP(0), ETHERNET(1), MSTP(2);

        private final int value;

        MacAddressType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private MacAddressType macAddressType;
    private String address;
}
