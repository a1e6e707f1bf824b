/*
 * Starts the Spring Boot admin application and gives Jersey a ResourceConfig that registers the
 * admin and BACnet configuration JAX-RS resources.
 */
package com.fendenex.environet.evo.admin;

import com.fendenex.environet.evo.admin.jaxrs.AdminResource;
import com.fendenex.environet.evo.admin.jaxrs.BacnetConfigurationResource;

import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class AdminApplication {

  public static void main(String[] args) {
    SpringApplication.run(AdminApplication.class, args);
  }

  @Bean
  public ResourceConfig resourceConfig() {
    // Only the classes listed here are served by Jersey, so a new resource class must be added to
    // this list.
    return new ResourceConfig(AdminResource.class, BacnetConfigurationResource.class);
  }
}
