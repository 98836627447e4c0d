package com.renvozo.libmtsns.Whatsapp;

/** A text to send. */
public class TextContent extends ShareContent {
    public String text;

    @Override
    public boolean isValid() {
        return has(text);
    }
}
