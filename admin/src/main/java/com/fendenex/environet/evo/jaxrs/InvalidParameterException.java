/*
 * Signals a rejected request parameter as a JAX-RS 400 answer.
 */
package com.fendenex.environet.evo.jaxrs;

import static javax.ws.rs.core.MediaType.TEXT_PLAIN;

import com.fendenex.environet.evo.locale.svc.MessageKeys;

import java.util.Arrays;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/** answered as HTTP 400, with the message key as the body */
public class InvalidParameterException extends BadRequestException {

  public InvalidParameterException(MessageKeys key, Object[] args, Throwable cause) {
    // The exception message holds the key and its arguments for logs, while the plain-text body
    // holds only the key name, such as BACNET_ROUTER_WRONG_ADDRESS.
    super(key + " " + Arrays.toString(args), Response.status(Status.BAD_REQUEST).type(TEXT_PLAIN).entity(key.name()).build(), cause);
  }
}
