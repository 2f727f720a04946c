/*
 * Loads images into ImageViews with Picasso. Square and circle images use a rounded
 * transformation, and rounded thumbnails use GrayscaleTransformation. Every method does nothing
 * when StringUtils.isBlank reports the url as blank. displayImage alone decodes local files
 * itself, on the calling thread, so it can apply EXIF rotation before Picasso is involved.
 */
package co.landatec.apps.lib.util.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.roundedimageview.RoundedTransformationBuilder;
import co.landatec.apps.lib.util.StringUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

/**  
 * <p>Title: ImageViewUtils.java</p>  
 * <p>Description:ImageView工具类 </p>  
 */

public class ImageViewUtils {

    /**
     * Default circle border width in dp, passed to borderWidthDp.
     */
    private static final float CIRCLE_BORDER_WIDTH = 0.5f;
    
    /**
     * 显示一张方形的图片
     * 
     * @param context
     * @param imageView
     * @param url
     *            String
     * @param mw
     *            int
     * @param mh
     *            int
     */
    public void displaySquaredImage(Context context, String url,
            ImageView imageView, int mw, int mh) {
        if (!StringUtils.isBlank(url)) {
            // Zero border and zero corner radius with oval off leave the image rectangular; fit()
            // scales it to the view's measured size.
            Transformation transformation = new RoundedTransformationBuilder()
            .borderWidthDp(0f)
            .cornerRadiusDp(0f)
            .oval(false)
            .build();
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .transform(transformation)
                    .into(imageView);
        }
    }
    
    /**
     * 显示一张圆形图片
     * 
     * @param context
     * @param imageView
     * @param url
     *            String
     */
    public void displayCircleImage(Context context, String url,
            ImageView imageView) {
        // Uses a white border of CIRCLE_BORDER_WIDTH dp by default.
        displayCircleImage(context, url, imageView, Color.WHITE, CIRCLE_BORDER_WIDTH);
    }
    
    /**
     * 显示一张圆形图片，可设置边框色和边框宽度
     * 
     * @param context
     * @param imageView
     * @param url
     *            String
     * @param borderColor
     * @param borderWidth
     */
    public void displayCircleImage(Context context, String url,
            ImageView imageView, int borderColor, float borderWidth) {
        if (!StringUtils.isBlank(url)) {
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderWidthDp(borderWidth)
                    .borderColor(borderColor)
                    .oval(true)
                    .build();
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .transform(transformation)
                    .into(imageView);

        }
    }

    /**
     * 显示一张图片，根据设备自动解析，可解析http大图，缩略图
     * 
     * @param context
     * @param imageView
     * @param url
     *            String
     */
    public void displayImage(Context context, String url, ImageView imageView) {
        if (!StringUtils.isBlank(url)) {
            Uri uri;
            // Any url starting with "http", https included, is loaded remotely by Picasso.
            if(url.startsWith("http")){
                uri = Uri.parse(url);
            }else{
                if(url.startsWith("file://")){
                    url = url.substring(7);
                }
                // Decodes the file and rotates it by the EXIF angle, then sets the bitmap and
                // returns without using Picasso; for example, an angle of 90 yields a bitmap with
                // width and height swapped.
                try {
                    Bitmap bitmap = ImageUtils.getImageBitmap(url);
                    int angle = ImageUtils.getExifOrientation(url);
                    if(angle!=0){
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angle);// 旋转angle度
                        Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix, true);// 从新生成图片
                        bitmap = bmp2;
                    }
                    imageView.setImageBitmap(bitmap);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Reached only after an exception; the same path is then handed to Picasso as a
                // file Uri.
                uri = Uri.fromFile(new File(url));
            }
            Picasso picasso = Picasso.with(context);
            picasso.load(uri).into(imageView);
        }
    }
    
    /**
     * 显示一张圆角图片
     * 
     * @param context
     * @param imageView
     * @param url
     *            String
     */
    public void displayRoundedCornerImage(Context context, String url, ImageView imageView) {
        if(!StringUtils.isBlank(url)){
            // Size and corner radius are in pixels: 100dp and 15dp, converted by Util.dip2px for
            // this device.
            Transformation transformation = new GrayscaleTransformation(Util.dip2px(context, 100), Util.dip2px(context, 15));
            Uri uri;
            // Remote urls get the suffix "!small" appended before loading; any other value is
            // treated as a plain file path.
            if(url.startsWith("http")){
                uri = Uri.parse(url+"!small");
            }else{
                uri = Uri.fromFile(new File(url));
            }
            Picasso picasso = Picasso.with(context);
            picasso.load(uri).transform(transformation).into(imageView);
        }
    }
}
