/*
 * Runs the whole application on a random port with an in-memory H2 database and drives the
 * /v1/admin endpoints over HTTP. It checks that a configuration PUT comes back without the Niagara
 * password while the database keeps it, that PUTting back the hidden read-back keeps the stored
 * password, and that the memory endpoint writes its two limits into the same configuration.
 */
package com.fendenex.environet.evo.admin.jaxrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fendenex.environet.evo.admin.jaxrs.dto.ConfigurationDto;
import com.fendenex.environet.evo.admin.jaxrs.dto.MemoryConfigurationDto;
import com.fendenex.environet.evo.metadata.svc.UnitConversion;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(
    webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "spring.datasource.url=jdbc:h2:mem:admin")
class AdminResourceTest {
  @Autowired private TestRestTemplate rest;
  @Autowired private JdbcTemplate jdbc;

  @Test
  void configurationIsStoredWithThePasswordHiddenAndKept() {
    ConfigurationDto configuration = new ConfigurationDto();
    configuration.setSystemName("Plant");
    configuration.setSchedulerEnabled(true);
    configuration.setUnitConversion(UnitConversion.IMPERIAL);
    configuration.setNiagaraAdminPassword("secret");

    ConfigurationDto answer = put("/v1/admin", configuration, ConfigurationDto.class);
    assertEquals("Plant", answer.getSystemName());
    assertNull(answer.getNiagaraAdminPassword());
    // The column is expected to hold the Base64 text of the password, not the plain text.
    assertEquals(storedPassword(), Base64.encodeBase64String("secret".getBytes()));

    ConfigurationDto read = rest.getForObject("/v1/admin", ConfigurationDto.class);
    assertNull(read.getNiagaraAdminPassword());
    read.setSystemName("Plant 2");
    // The read-back carries a null password; PUTting it back must answer with an equal DTO and, as
    // checked below, leave the stored password and the unit conversion as they were.
    assertEquals(read, put("/v1/admin", read, ConfigurationDto.class));
    assertEquals(UnitConversion.IMPERIAL, rest.getForObject("/v1/admin", ConfigurationDto.class).getUnitConversion());
    assertEquals(storedPassword(), Base64.encodeBase64String("secret".getBytes()));
  }

  @Test
  void memoryConfigurationIsStored() {
    MemoryConfigurationDto memory = new MemoryConfigurationDto();
    memory.setTomcatMaxAllocatedMemory(512);
    memory.setNiagaraMaxAllocatedMemory(1024);

    // The answer must equal the request, and the general configuration must then show both values.
    assertEquals(memory, put("/v1/admin/memoryConfiguration", memory, MemoryConfigurationDto.class));
    ConfigurationDto read = rest.getForObject("/v1/admin", ConfigurationDto.class);
    assertEquals(512, read.getTomcatMaxAllocatedMemory());
    assertEquals(1024, read.getNiagaraMaxAllocatedMemory());
  }

  private String storedPassword() {
    // Reads the column directly because the HTTP answers carry no password; queryForObject expects
    // exactly one configuration row.
    return jdbc.queryForObject("select niagara_admin_password from configuration", String.class);
  }

  private <T> T put(String path, Object body, Class<T> type) {
    // TestRestTemplate.put returns nothing, so exchange is used to get the answer body.
    return rest.exchange(path, HttpMethod.PUT, new HttpEntity<>(body), type).getBody();
  }
}
