/*
 * JPA entity for the single system configuration row, with Lombok generating accessors for every
 * field except the Niagara admin password. That password is Base64-encoded in the setter, so the
 * column holds the encoded text, and the getter decodes it back.
 */
package com.fendenex.environet.evo.admin.data.entity;

import com.fendenex.environet.evo.metadata.svc.UnitConversion;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.apache.commons.codec.binary.Base64;

@Entity
@Table(name = "configuration")
@Data
public class ConfigurationEntity {

  /** there has to be only one instance of configuration for the whole evo instance */
  @Id private long id = 1l;

  private String systemName;
  /**
   * For boolean fields starting with "is", Lombok drops that prefix, so the accessors are
   * isAdminPasswordSet() and setAdminPasswordSet(); the other is-prefixed flags work the same way.
   */
  private boolean isAdminPasswordSet;
  private boolean isSchedulerEnabled;
  private int schedulerThreadCount;
  private int schedulerShutdownTimeout;
  private String niagaraServersRetrieve;
  private String niagaraServersUpdate;
  private String niagaraAdminUserName;
  private String niagaraAdminPassword;
  private boolean isJobManagerEnabled;
  private int jobManagerThreadCount;
  private int jobManagerShutdownTimeout;

  /**
   * The enum is stored by constant name, so renaming a UnitConversion constant leaves existing
   * rows unreadable.
   */
  @Enumerated(EnumType.STRING)
  private UnitConversion unitConversion;

  private int tomcatMaxAllocatedMemory;

  private int niagaraMaxAllocatedMemory;

  public String getNiagaraAdminPassword() {
    if (niagaraAdminPassword == null) return null;

    // the password is stored Base64-encoded; return the decoded value
    return new String(Base64.decodeBase64(niagaraAdminPassword));
  }

  public void setNiagaraAdminPassword(String niagaraAdminPassword) {
    // store the password Base64-encoded
    if (niagaraAdminPassword == null) {
      this.niagaraAdminPassword = null;
    } else {
      // The bytes use the platform default charset, as does the decoding in the getter.
      this.niagaraAdminPassword = Base64.encodeBase64String(niagaraAdminPassword.getBytes());
    }
  }
}
