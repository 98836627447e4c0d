package com.renvozo.libmtsns.Whatsapp;

/** An image file (imagePath) to send. */
public class ImageContent extends ShareContent {
    @Override
    public boolean isValid() {
        return has(imagePath);
    }
}
