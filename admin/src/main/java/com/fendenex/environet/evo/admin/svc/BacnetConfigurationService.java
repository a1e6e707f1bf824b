/*
 * Reads and writes the BACnet settings and routing table held by the Niagara station, over HTTP
 * with a basic login. Each public method first loads the stored admin configuration, which gives
 * the station's retrieve URL for reads, its update URL for writes, and the login. Routing-table
 * changes are read-modify-write: the whole table is fetched, changed in memory and PUT back whole.
 * Failures from the station are not caught here and reach the caller.
 */
package com.fendenex.environet.evo.admin.svc;

import com.fendenex.common.util.NetworkUtils;
import com.fendenex.environet.evo.admin.jaxrs.dto.BacnetConfigurationDto;
import com.fendenex.environet.evo.admin.jaxrs.dto.ConfigurationDto;
import com.fendenex.environet.evo.facilities.jaxrs.dto.BacnetAddress;
import com.fendenex.environet.evo.facilities.jaxrs.dto.BacnetRouterEntryDto;
import com.fendenex.environet.evo.query.Query;
import com.fendenex.environet.evo.query.QueryResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/** reads and writes the BACnet settings kept by the Niagara station that the configuration names */
@Service
@RequiredArgsConstructor
public class BacnetConfigurationService {
  private final ConfigurationService configurationService;
  private final RestTemplateBuilder restTemplateBuilder;

  public BacnetConfigurationDto getBacnetConfiguration() {
    return getBacnetConfiguration(configurationService.getConfiguration());
  }

  public BacnetConfigurationDto updateBacnetConfiguration(BacnetConfigurationDto bacnetConfigurationDto) {
    ConfigurationDto configuration = configurationService.getConfiguration();
    // The PUT answer is not used; the settings are read back from the retrieve URL, so the caller
    // gets what the station holds after the write.
    station(configuration).put(configuration.getNiagaraServersUpdate() + "/bacnet", bacnetConfigurationDto);
    return getBacnetConfiguration(configuration);
  }

  public QueryResult<BacnetRouterEntryDto> getBacnetRoutingTable(Query query) {
    List<BacnetRouterEntryDto> table = getRoutingTable(configurationService.getConfiguration());
    // totalCount is the size of the whole table, not of the page: 2 entries with offset 1 and
    // limit 1 give totalCount 2 and only the second entry. A negative offset or limit makes skip
    // or limit throw IllegalArgumentException.
    return new QueryResult<>(
        table.size(),
        table.stream().skip(query.getOffset()).limit(query.getLimit()).collect(Collectors.toList()));
  }

  public void addBacnetRouterEntry(BacnetRouterEntryDto entryDto) {
    BacnetAddress address = entryDto.getAddress();
    // The address is checked before the station is contacted, so a refused entry leaves the table
    // unchanged; an entry whose DNET is already in the table is appended beside it, not merged.
    if (!NetworkUtils.isValidAddress(address.getMacAddressType(), address.getAddress())) {
      throw new IllegalArgumentException("Invalid BACnet router address " + address);
    }
    ConfigurationDto configuration = configurationService.getConfiguration();
    List<BacnetRouterEntryDto> table = getRoutingTable(configuration);
    table.add(entryDto);
    putRoutingTable(configuration, table);
  }

  public void deleteBacnetRouterEntry(String routerDnet) {
    // A DNET that is not a number throws NumberFormatException before the station is contacted.
    int dnet = Integer.parseInt(routerDnet);
    ConfigurationDto configuration = configurationService.getConfiguration();
    List<BacnetRouterEntryDto> table = getRoutingTable(configuration);
    // removeIf drops every entry with this DNET; when none matched, the exception is thrown and
    // nothing is written back.
    if (!table.removeIf(entry -> entry.getDnet() == dnet)) {
      throw new NoSuchElementException("No BACnet router entry for DNET " + dnet);
    }
    putRoutingTable(configuration, table);
  }

  public void triggerDeviceDiscovery() {
    ConfigurationDto configuration = configurationService.getConfiguration();
    // Posts no body, and the returned location is ignored.
    station(configuration).postForLocation(configuration.getNiagaraServersUpdate() + "/bacnet/device-discovery", null);
  }

  private BacnetConfigurationDto getBacnetConfiguration(ConfigurationDto configuration) {
    return station(configuration)
        .getForObject(configuration.getNiagaraServersRetrieve() + "/bacnet", BacnetConfigurationDto.class);
  }

  private List<BacnetRouterEntryDto> getRoutingTable(ConfigurationDto configuration) {
    // Copied into an ArrayList because Arrays.asList is fixed-size, and the add or removeIf done
    // by the callers would throw UnsupportedOperationException on it.
    return new ArrayList<>(Arrays.asList(station(configuration).getForObject(
        configuration.getNiagaraServersRetrieve() + "/bacnet/routing-table", BacnetRouterEntryDto[].class)));
  }

  private void putRoutingTable(ConfigurationDto configuration, List<BacnetRouterEntryDto> table) {
    station(configuration).put(configuration.getNiagaraServersUpdate() + "/bacnet/routing-table", table);
  }

  private RestTemplate station(ConfigurationDto configuration) {
    // The login is read from the configuration passed in, so a changed login applies from the next
    // call; RestTemplateBuilder is immutable, so basicAuthentication returns a new builder and the
    // injected one stays unchanged.
    return restTemplateBuilder
        .basicAuthentication(configuration.getNiagaraAdminUserName(), configuration.getNiagaraAdminPassword())
        .build();
  }
}
