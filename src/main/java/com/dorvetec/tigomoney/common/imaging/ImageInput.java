package com.dorvetec.tigomoney.common.imaging;

/**
 * Where an image to scan comes from.
 */
public class ImageInput {

    /**
     * ImageProcessor uses the source only in its log message.
     */
    public enum ImageSource {
        FILE_FROM_GALLERY
    }
}
