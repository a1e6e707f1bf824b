package com.fendenex.environet.evo.facilities.jaxrs.dto;

import lombok.Data;

/** an entry of the BACnet routing table: the network reached through a router, and its MAC address */
@Data
public class BacnetRouterEntryDto {
  private int dnet;
  private BacnetAddress address;
}
