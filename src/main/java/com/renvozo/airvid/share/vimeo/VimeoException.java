/*
 * Checked exception that carries only a message and no cause.
 */
package com.renvozo.airvid.share.vimeo;

public class VimeoException extends Exception{
    public VimeoException(String detailMessage) {
        super(detailMessage);
    }
}
