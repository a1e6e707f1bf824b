/*
 * Carries the whole admin configuration between the REST layer and ConfigurationService, which
 * fills it from the stored entity by matching property names; Lombok generates its accessors,
 * equals and hashCode.
 */
package com.fendenex.environet.evo.admin.jaxrs.dto;

import com.fendenex.environet.evo.metadata.svc.UnitConversion;

import lombok.Data;

@Data
public class ConfigurationDto {
  private String systemName;
  private boolean isAdminPasswordSet;
  private boolean isSchedulerEnabled;
  private int schedulerThreadCount;
  private int schedulerShutdownTimeout;
  private String niagaraServersRetrieve;
  private String niagaraServersUpdate;
  private String niagaraAdminUserName;
  /**
   * Null after hiding; a null here on update keeps the stored password.
   */
  private String niagaraAdminPassword;
  private boolean isJobManagerEnabled;
  private int jobManagerThreadCount;
  private int jobManagerShutdownTimeout;
  private UnitConversion unitConversion;
  private int tomcatMaxAllocatedMemory;
  private int niagaraMaxAllocatedMemory;
}
