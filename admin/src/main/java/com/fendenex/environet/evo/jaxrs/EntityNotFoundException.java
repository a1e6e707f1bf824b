package com.fendenex.environet.evo.jaxrs;

import static javax.ws.rs.core.MediaType.TEXT_PLAIN;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/** answered as HTTP 404, with the message key as the body */
public class EntityNotFoundException extends NotFoundException {

  public EntityNotFoundException(String messageKey, Throwable cause) {
    super(messageKey, Response.status(Status.NOT_FOUND).type(TEXT_PLAIN).entity(messageKey).build(), cause);
  }
}
