package lib.core.image;

import lib.common.transform.RoundedCornersTransformation;

/**
 * Which corners of an image are rounded when it is shown rounded.
 */
public class ImageTransforms {

    public enum ImageScaleType {
        ALL, TOP;

        public RoundedCornersTransformation.CornerType toCornerType() {
            return this == TOP ? RoundedCornersTransformation.CornerType.TOP
                    : RoundedCornersTransformation.CornerType.ALL;
        }
    }
}
