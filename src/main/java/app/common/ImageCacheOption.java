package app.common;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache choices for Glide loads.
 */
public class ImageCacheOption {

    /**
     * Intro slides are large bundled images; keeping the decoded, resized result avoids decoding
     * them again when a slide is shown again.
     */
    public static final DiskCacheStrategy SLIDE_IMAGE = DiskCacheStrategy.RESOURCE;
}
