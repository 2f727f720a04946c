/*
 * A Picasso transformation that passes each loaded bitmap to ImageUtils.zoomBitmap with the given
 * size and, for a non-zero radius, to ImageUtils.getRoundedCornerBitmap, then returns the last
 * result.
 */
package co.landatec.apps.lib.util.media.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class GrayscaleTransformation implements Transformation {
    private int size;
    private int mradius;
    public GrayscaleTransformation(int s , int radius){
        size = s;
        mradius = radius;
    }
    @Override public Bitmap transform(Bitmap source) {
        
        Bitmap zoomBitmap = ImageUtils.zoomBitmap(source, size);
        Bitmap roundedCornerBitmap = null;
        // Bitmaps it does not return are recycled here, since Picasso expects the source to be
        // recycled whenever a different bitmap comes back.
        if (mradius != 0) {
            roundedCornerBitmap = ImageUtils.getRoundedCornerBitmap(zoomBitmap, mradius);
            if (roundedCornerBitmap != zoomBitmap) {
                zoomBitmap.recycle();
                source.recycle();
            }
        } else {
            if (zoomBitmap != source) {
                source.recycle();
            }
            roundedCornerBitmap = zoomBitmap;
        }  
        return roundedCornerBitmap;
    }

    /**
     * Size and radius are both in the cache key, so (100,15) and (100,0) are cached as separate
     * results.
     */
    @Override public String key() { return "grayscaleTransformation(" + size + "," + mradius + ")"; }
}
