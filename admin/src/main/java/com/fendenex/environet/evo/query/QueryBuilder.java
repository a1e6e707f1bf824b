package com.fendenex.environet.evo.query;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

public class QueryBuilder {

  /** the first value of each parameter */
  public static Map<String, String> toSingleValueMap(MultivaluedMap<String, String> parameters) {
    Map<String, String> singleValues = new HashMap<>();
    parameters.keySet().forEach(key -> singleValues.put(key, parameters.getFirst(key)));
    return singleValues;
  }

  /** a query from the parameters offset (by default 0) and limit (by default none) */
  public static Query buildFromRequestParameters(Map<String, String> parameters) {
    return new Query(
        Integer.parseInt(parameters.getOrDefault("offset", "0")),
        Integer.parseInt(parameters.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE))));
  }
}
