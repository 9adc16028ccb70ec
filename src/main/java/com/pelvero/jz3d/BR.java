/*
 * Data-binding class with one constant, _all, set to zero.
 */
package com.pelvero.jz3d;

public class BR {
  public static final int _all = 0;
}
