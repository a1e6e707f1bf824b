package com.fendenex.environet.evo.metadata.svc;

/** The unit systems that values are shown in. */
public enum UnitConversion {
  METRIC,
  IMPERIAL
}
