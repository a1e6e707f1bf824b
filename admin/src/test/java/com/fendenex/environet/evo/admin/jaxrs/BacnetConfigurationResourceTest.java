/*
 * Drives the /v1/bacnet-config endpoints end to end. Before each test a NiagaraStationStub is
 * started on a free local port and the admin configuration is pointed at it, so the service's REST
 * calls reach a real HTTP server. The tests cover storing and reading back the BACnet settings,
 * adding and paging router entries, refusing a bad router address, deleting by DNET with 404 for
 * an unknown one, and passing a device discovery request on to the station.
 */
package com.fendenex.environet.evo.admin.jaxrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fendenex.environet.evo.admin.jaxrs.dto.BacnetConfigurationDto;
import com.fendenex.environet.evo.admin.jaxrs.dto.ConfigurationDto;
import com.fendenex.environet.evo.facilities.jaxrs.dto.BacnetAddress;
import com.fendenex.environet.evo.facilities.jaxrs.dto.BacnetRouterEntryDto;
import com.fendenex.environet.evo.facilities.jaxrs.dto.NetworkConfigDto;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

import stubs.NiagaraStationStub;

@SpringBootTest(
    webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "spring.datasource.url=jdbc:h2:mem:admin")
class BacnetConfigurationResourceTest {
  private static final String TABLE = "/v1/bacnet-config/routing-table";

  @Autowired private TestRestTemplate rest;

  /** a new station stand-in for each test, named by the admin configuration */
  @BeforeEach
  void startStation() throws Exception {
    int port;
    // Binding port 0 lets the system pick a free port; closing the socket frees it for the stub to
    // bind.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // Each test starts a new stub with an empty store, an empty settings object and an empty
    // table, so no test sees entries added by another.
    NiagaraStationStub.main(new String[] {String.valueOf(port), "station-admin", "station-secret"});
    ConfigurationDto configuration = new ConfigurationDto();
    configuration.setNiagaraServersRetrieve("http://127.0.0.1:" + port);
    configuration.setNiagaraServersUpdate("http://127.0.0.1:" + port);
    configuration.setNiagaraAdminUserName("station-admin");
    configuration.setNiagaraAdminPassword("station-secret");
    // The stub checks this user and password as its basic login, and the admin service sends them
    // with every station call.
    rest.put("/v1/admin", configuration);
  }

  @Test
  void settingsAreStoredAndReadBack() {
    BacnetConfigurationDto settings = new BacnetConfigurationDto();
    settings.setDeviceInstance(1234);
    settings.setNetworkConfig(new NetworkConfigDto());
    settings.getNetworkConfig().setMacAddress("1");

    ResponseEntity<BacnetConfigurationDto> answer =
        rest.exchange("/v1/bacnet-config", HttpMethod.PUT, new HttpEntity<>(settings), BacnetConfigurationDto.class);
    // The stub answers GET with the JSON text last PUT, so both the PUT answer, which is read back
    // after the write, and a later GET must equal what was sent.
    assertEquals(settings, answer.getBody());
    assertEquals(settings, rest.getForObject("/v1/bacnet-config", BacnetConfigurationDto.class));
  }

  @Test
  void routerEntriesAreAddedAndPaged() {
    // An add is expected to answer 201, with a body that is the table page, here counting both
    // entries.
    assertEquals(201, add(1, BacnetAddress.MacAddressType.ETHERNET, "00:1a:2b:3c:4d:5e").getStatusCodeValue());
    ResponseEntity<String> added = add(2, BacnetAddress.MacAddressType.MSTP, "7F");
    assertTrue(added.getBody().startsWith("{\"totalCount\":2,"));

    // Offset 1 and limit 1 over two entries skip DNET 1 and return only DNET 2, while totalCount
    // still counts both.
    JsonNode page = rest.getForObject(TABLE + "?offset=1&limit=1", JsonNode.class);
    assertEquals(2, page.get("totalCount").asInt());
    assertEquals(1, page.get("items").size());
    assertEquals(2, page.get("items").get(0).get("dnet").asInt());
  }

  @Test
  void wrongRouterAddressIsRefused() {
    // Only two of the six Ethernet groups, so the entry is refused before the station is touched
    // and the table stays empty.
    ResponseEntity<String> answer = add(3, BacnetAddress.MacAddressType.ETHERNET, "00:1a");
    assertEquals(400, answer.getStatusCodeValue());
    assertEquals("BACNET_ROUTER_WRONG_ADDRESS", answer.getBody());
    assertEquals(0, rest.getForObject(TABLE, JsonNode.class).get("totalCount").asInt());
  }

  @Test
  void routerEntryIsDeletedAndUnknownDnetIsNotFound() {
    add(1, BacnetAddress.MacAddressType.MSTP, "01");
    add(2, BacnetAddress.MacAddressType.MSTP, "02");

    // A delete answers with the remaining table, here only DNET 2.
    JsonNode table = rest.exchange(TABLE + "/1", HttpMethod.DELETE, null, JsonNode.class).getBody();
    assertEquals(1, table.get("totalCount").asInt());
    assertEquals(2, table.get("items").get(0).get("dnet").asInt());

    // DNET 1 is already gone, so a second delete is expected to answer 404 with the key as the
    // plain-text body.
    ResponseEntity<String> unknown = rest.exchange(TABLE + "/1", HttpMethod.DELETE, null, String.class);
    assertEquals(404, unknown.getStatusCodeValue());
    assertEquals("BACNET_INVALID_OBJECT_ID", unknown.getBody());
  }

  @Test
  void deviceDiscoveryReachesTheStation() {
    // The stub runs in this JVM and prints to System.out, so output is captured to see that the
    // request reached it; the finally block restores the stream even when the assertion fails.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      HttpHeaders json = new HttpHeaders();
      json.setContentType(MediaType.APPLICATION_JSON);
      // The request carries only a JSON content-type header and no body.
      ResponseEntity<String> answer = rest.postForEntity(TABLE + "/device-discovery", new HttpEntity<>(json), String.class);
      assertEquals(200, answer.getStatusCodeValue());
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("BACnet device discovery asked for"));
  }

  /**
   * Answers as a String so that error bodies such as message keys can be checked as well as page
   * JSON.
   */
  private ResponseEntity<String> add(int dnet, BacnetAddress.MacAddressType type, String address) {
    BacnetRouterEntryDto entry = new BacnetRouterEntryDto();
    entry.setDnet(dnet);
    entry.setAddress(new BacnetAddress());
    entry.getAddress().setMacAddressType(type);
    entry.getAddress().setAddress(address);
    return rest.postForEntity(TABLE, entry, String.class);
  }
}
