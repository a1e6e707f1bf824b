/*
 * Spring Data JPA access to the stored configuration entities, keyed by a Long id.
 */
package com.fendenex.environet.evo.admin.data;

import com.fendenex.environet.evo.admin.data.entity.ConfigurationEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ConfigurationRepository extends JpaRepository<ConfigurationEntity, Long> {}
