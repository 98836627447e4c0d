/*
 * A fixed name and value pair that ParameterEncoder writes into a query string.
 */
package com.renvozo.libmtsns.net.i;

/** One request parameter. */
public class SnsParameter {
    public final String name;
    public final String value;

    public SnsParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
