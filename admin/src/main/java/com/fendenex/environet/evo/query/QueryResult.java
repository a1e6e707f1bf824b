package com.fendenex.environet.evo.query;

import java.util.List;

import lombok.Value;

/** a page of items, with the count of all items */
@Value
public class QueryResult<T> {
  long totalCount;
  List<T> items;
}
