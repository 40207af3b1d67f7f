package com.lzy.imagepicker.view;

/**
 * Stand-in for the image-picker library's crop view: only the crop-frame style it names.
 */
public class CropImageView {
    /**
     * Only RECTANGLE is defined here. The library's Style also has CIRCLE.
     */
    public enum Style {
        RECTANGLE
    }
}
