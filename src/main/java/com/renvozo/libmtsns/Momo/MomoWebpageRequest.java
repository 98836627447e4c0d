/*
 * A Momo webpage share, with its link, title and description, under action code 6003.
 */
package com.renvozo.libmtsns.Momo;

/** Shares to Momo: webpage. */
public class MomoWebpageRequest extends MomoShareRequest {
    public String url;
    public String title;
    public String description;

    @Override
    public int getActionCode() {
        return 6003;
    }
}
