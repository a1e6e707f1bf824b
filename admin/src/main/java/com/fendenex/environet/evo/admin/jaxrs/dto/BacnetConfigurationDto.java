package com.fendenex.environet.evo.admin.jaxrs.dto;

import com.fendenex.environet.evo.facilities.jaxrs.dto.NetworkConfigDto;

import lombok.Data;

/** the BACnet device settings of the Niagara station */
@Data
public class BacnetConfigurationDto {
  private int deviceInstance;
  private NetworkConfigDto networkConfig;
}
