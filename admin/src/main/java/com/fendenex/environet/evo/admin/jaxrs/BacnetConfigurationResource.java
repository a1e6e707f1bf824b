/*
 * JAX-RS controller under a versioned path such as /v1/bacnet-config that exposes the BACnet
 * configuration and its router table through BacnetConfigurationService. The router-table read,
 * add and delete endpoints each rebuild a Query from the request's query parameters. After a
 * change they re-read the table with that query and return it, so the response reflects the same
 * paging or filtering the client asked for. Failures in add and delete are turned into the
 * project's own exception types.
 */
package com.fendenex.environet.evo.admin.jaxrs;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.fendenex.environet.evo.admin.jaxrs.dto.BacnetConfigurationDto;
import com.fendenex.environet.evo.admin.svc.BacnetConfigurationService;
import com.fendenex.environet.evo.facilities.jaxrs.dto.BacnetRouterEntryDto;
import com.fendenex.environet.evo.jaxrs.EntityNotFoundException;
import com.fendenex.environet.evo.jaxrs.InvalidParameterException;
import com.fendenex.environet.evo.locale.svc.MessageKeys;
import com.fendenex.environet.evo.query.Query;
import com.fendenex.environet.evo.query.QueryBuilder;
import com.fendenex.environet.evo.query.QueryResult;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Controller;

@Controller
@Path("/{v: v\\d+}/bacnet-config")
@RequiredArgsConstructor
public class BacnetConfigurationResource {
  private final BacnetConfigurationService bacnetConfigService;

  @GET
  @Produces(APPLICATION_JSON)
  public BacnetConfigurationDto getNiagaraConfiguration() {
    return bacnetConfigService.getBacnetConfiguration();
  }

  @GET
  @Path("/routing-table")
  @Produces(APPLICATION_JSON)
  public QueryResult<BacnetRouterEntryDto> getBacnetRoutingTable(@Context UriInfo uriInfo) {
    // The multi-valued query parameters are flattened into the single-value map that the builder
    // takes.
    Query query =
        QueryBuilder.buildFromRequestParameters(
            QueryBuilder.toSingleValueMap(uriInfo.getQueryParameters()));

    return bacnetConfigService.getBacnetRoutingTable(query);
  }

  @POST
  @Path("/routing-table")
  @Consumes(APPLICATION_JSON)
  public Response addBacnetRouterTable(
      @Valid BacnetRouterEntryDto entryDto, @Context UriInfo uriInfo) {
    // The try covers the re-read as well as the insert, so a failing query also reports as a wrong
    // router address.
    try {
      bacnetConfigService.addBacnetRouterEntry(entryDto);

      Query query =
          QueryBuilder.buildFromRequestParameters(
              QueryBuilder.toSingleValueMap(uriInfo.getQueryParameters()));

      QueryResult<BacnetRouterEntryDto> bacnetRoutingTable =
          bacnetConfigService.getBacnetRoutingTable(query);
      // The response is 201 with the Location header set to the base URI, and the refreshed table
      // as the body.
      return Response.created(uriInfo.getBaseUri()).entity(bacnetRoutingTable).build();
    } catch (Exception e) {
      // The rejected entry is passed as the message argument, and the cause is kept.
      throw new InvalidParameterException(MessageKeys.BACNET_ROUTER_WRONG_ADDRESS, new Object[] {entryDto}, e);
    }
  }

  @Path("/routing-table/{bacnet-router-dnet}")
  @DELETE
  @Consumes(APPLICATION_JSON)
  public Response deleteBacnetRouterTable(
      @PathParam("bacnet-router-dnet") final String routerDnet, @Context UriInfo uriInfo) {
    try {
      // The path segment is passed as a raw string; how it is parsed or matched happens in the
      // service.
      bacnetConfigService.deleteBacnetRouterEntry(routerDnet);

      Query query =
          QueryBuilder.buildFromRequestParameters(
              QueryBuilder.toSingleValueMap(uriInfo.getQueryParameters()));

      QueryResult<BacnetRouterEntryDto> bacnetRoutingTable =
          bacnetConfigService.getBacnetRoutingTable(query);
      // Response.ok(baseUri) first sets the URI as the entity, then .entity(...) replaces it, so
      // the body is the table.
      return Response.ok(uriInfo.getBaseUri()).entity(bacnetRoutingTable).build();
    } catch (Exception e) {
      // Any failure here, including from the re-query, becomes a not-found error keyed by the
      // message key's name.
      throw new EntityNotFoundException(MessageKeys.BACNET_INVALID_OBJECT_ID.name(), e);
    }
  }

  @Path("/routing-table/device-discovery")
  @POST
  @Consumes(APPLICATION_JSON)
  public Response triggerDeviceDiscovery(@Context UriInfo uriInfo) {
    // This call has no try, so its exceptions propagate unchanged.
    bacnetConfigService.triggerDeviceDiscovery();
    // No later entity call is made, so the 200 body is the base URI itself.
    return Response.ok(uriInfo.getBaseUri()).build();
  }

  @PUT
  @Consumes(APPLICATION_JSON)
  @Produces(APPLICATION_JSON)
  public BacnetConfigurationDto updateBacnetConfiguration(BacnetConfigurationDto bacnetConfigurationDto) {
    // The body has no @Valid, so bean validation is not triggered for it here.
    return bacnetConfigService.updateBacnetConfiguration(bacnetConfigurationDto);
  }
}
