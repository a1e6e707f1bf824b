/*
 * Carries only the two memory limits, so updating them leaves every other setting as stored.
 */
package com.fendenex.environet.evo.admin.jaxrs.dto;

import lombok.Data;

@Data
public class MemoryConfigurationDto {
  private int tomcatMaxAllocatedMemory;
  private int niagaraMaxAllocatedMemory;
}
