package com.fendenex.environet.evo.query;

import lombok.Value;

/** the page of a result that a request asks for */
@Value
public class Query {
  int offset;
  int limit;
}
