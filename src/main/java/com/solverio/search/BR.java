/*
 * Table of binding-variable ids that defines only the catch-all id 0.
 */
package com.solverio.search;

public class BR {
  public static final int _all = 0;
}
