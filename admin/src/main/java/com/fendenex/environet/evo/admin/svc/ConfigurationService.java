/*
 * Keeps the admin configuration as a single stored entity and copies it to and from DTOs by
 * matching property names with Spring's BeanUtils. Reads and both updates go through
 * findConfiguration, so they all work on the same row, and each update saves the entity and copies
 * the saved state back into the answer.
 */
package com.fendenex.environet.evo.admin.svc;

import com.fendenex.environet.evo.admin.data.ConfigurationRepository;
import com.fendenex.environet.evo.admin.data.entity.ConfigurationEntity;
import com.fendenex.environet.evo.admin.jaxrs.dto.ConfigurationDto;
import com.fendenex.environet.evo.admin.jaxrs.dto.MemoryConfigurationDto;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class ConfigurationService {
  private final ConfigurationRepository configurationRepository;

  /** clears the passwords, so that none leaves the service */
  public static void hideConfigurationPasswords(ConfigurationDto configurationDto) {
    configurationDto.setNiagaraAdminPassword(null);
  }

  public ConfigurationDto getConfiguration() {
    ConfigurationDto configurationDto = new ConfigurationDto();
    // When nothing is stored yet, the DTO holds the defaults of a new entity.
    BeanUtils.copyProperties(findConfiguration(), configurationDto);
    return configurationDto;
  }

  @Transactional
  public ConfigurationDto updateConfiguration(ConfigurationDto dto) {
    ConfigurationEntity entity = findConfiguration();
    if (dto.getNiagaraAdminPassword() == null) {
      // a configuration as handed out has no password: keep the stored one
      BeanUtils.copyProperties(dto, entity, "niagaraAdminPassword");
    } else {
      BeanUtils.copyProperties(dto, entity);
    }
    ConfigurationDto saved = new ConfigurationDto();
    // The answer is copied from the entity that save returns, so it reflects what was stored.
    BeanUtils.copyProperties(configurationRepository.save(entity), saved);
    return saved;
  }

  @Transactional
  public MemoryConfigurationDto updateMemoryConfiguration(MemoryConfigurationDto memoryConfiguration) {
    ConfigurationEntity entity = findConfiguration();
    // The source has only the two memory properties, so all other settings stay as stored.
    BeanUtils.copyProperties(memoryConfiguration, entity);
    MemoryConfigurationDto saved = new MemoryConfigurationDto();
    BeanUtils.copyProperties(configurationRepository.save(entity), saved);
    return saved;
  }

  private ConfigurationEntity findConfiguration() {
    // Looks up the id that a new entity starts with, which keeps one configuration row; when none
    // is stored, an unsaved new entity with its defaults is returned and the first update saves
    // it.
    return configurationRepository.findById(new ConfigurationEntity().getId()).orElseGet(ConfigurationEntity::new);
  }
}
