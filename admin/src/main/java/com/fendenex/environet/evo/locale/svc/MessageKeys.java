package com.fendenex.environet.evo.locale.svc;

/** the keys of the messages that the service answers with */
public enum MessageKeys {
  BACNET_ROUTER_WRONG_ADDRESS,
  BACNET_INVALID_OBJECT_ID
}
