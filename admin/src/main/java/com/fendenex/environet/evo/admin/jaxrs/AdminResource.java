/*
 * JAX-RS controller under a versioned path such as /v1/admin that reads and updates the system
 * configuration through ConfigurationService. Both general configuration endpoints pass the
 * service's DTO through ConfigurationService.hideConfigurationPasswords before returning it.
 */
package com.fendenex.environet.evo.admin.jaxrs;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.fendenex.environet.evo.admin.jaxrs.dto.ConfigurationDto;
import com.fendenex.environet.evo.admin.jaxrs.dto.MemoryConfigurationDto;
import com.fendenex.environet.evo.admin.svc.ConfigurationService;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Controller;

@Controller
@Path("/{v: v\\d+}/admin")
@RequiredArgsConstructor
public class AdminResource {
  private final ConfigurationService configurationService;  

  @GET
  @Produces(APPLICATION_JSON)
  public ConfigurationDto getConfiguration() {
    ConfigurationDto configurationDto = configurationService.getConfiguration();
    // The helper's return value is not used, so it acts on this DTO in place before serialization.
    ConfigurationService.hideConfigurationPasswords(configurationDto);
    return configurationDto;
  }

  @PUT
  @Path("/memoryConfiguration")
  @Consumes(APPLICATION_JSON)
  @Produces(APPLICATION_JSON)
  public MemoryConfigurationDto updateMemoryConfiguration (MemoryConfigurationDto memoryConfiguration) {
  	// The service's result is returned unchanged, with no password-hiding step.
  	return configurationService.updateMemoryConfiguration(memoryConfiguration);
  }
  
  @PUT
  @Consumes(APPLICATION_JSON)
  @Produces(APPLICATION_JSON)
  public ConfigurationDto updateConfiguration(@Valid ConfigurationDto dto) {
    ConfigurationDto configurationDto = configurationService.updateConfiguration(dto);
    ConfigurationService.hideConfigurationPasswords(configurationDto);
    return configurationDto;
  }
}
