/*
 * Holds id 0, which the binding mapper names "_all".
 */
package com.renvozo.airvid;

public class BindingConstants {
  public static final int ALL_KEY = 0;
}
