/*
 * Builds the image dialogs and intents: camera capture, gallery pick, square crop and a
 * full-screen avatar viewer, plus a single-choice dialog for a driving licence class. Each
 * launcher calls startActivityForResult with the request code CAPTURE, PICKER or CROP, so the
 * receiving onActivityResult can tell the results apart. Camera launches write into the shared
 * folder tempPicDirectory and keep the target file's Uri in the static pictureUrl, which stays set
 * after the camera returns. The context passed in must be an Activity, and for the licence dialog
 * a DrivingLicenceEditActivity, or the casts fail.
 */
package co.landatec.apps.lib.util.media.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.load.activity.LoadDispatchFragmentActivity;
import co.landatec.apps.assistant.user.activity.DrivingLicenceEditActivity;
import co.landatec.apps.assistant.widget.cropImage.CropImage;

import java.io.File;

public class ImageDialogUtils {

    /**
     * Request codes for startActivityForResult; a result comes back carrying the same value, e.g.
     * 1 for a camera capture.
     */
    public static final int CAPTURE = 1;

    public static final int PICKER = 2;
    
    public static final int CROP = 3;
    
    /**
     * Capture folder under external storage, resolved once when the class loads;
     * showPicChooseDialog, showDriverTypeChooseDialog, takePhoto and takeAlbum create it if it is
     * missing.
     */
    private static File tempPicDirectory = new File(Environment.getExternalStorageDirectory() + "/yun56/pic");  

    /**
     * Uri of the newest capture target; each capture overwrites it, so if two captures start
     * before either result arrives, only the second path remains here.
     */
    public static Uri pictureUrl;

    /**
     * Shows a two-option dialog: the camera option saves to a new timestamped file, and the
     * gallery option picks from external images. Each option dismisses the dialog after launching
     * its activity.
     */
    public static void showPicChooseDialog(final Context context) {
        if (!tempPicDirectory.exists()) {
            tempPicDirectory.mkdirs(); 
        }
        
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pic_choose, null);
        TextView text1 = (TextView) view.findViewById(R.id.textView_camera);
        TextView text2 = (TextView) view.findViewById(R.id.textView_xc);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view).setTitle("选择图片");
        final AlertDialog alert = builder.create();
        
        text1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The file name is the current time in milliseconds plus .jpg, so each capture
                // gets a distinct file unless two start in the same millisecond.
                File picture = new File(tempPicDirectory, System.currentTimeMillis() + ".jpg");
                pictureUrl = Uri.fromFile(picture);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
                // returning it in the result intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, pictureUrl);
                // In a LoadDispatchFragmentActivity the request goes through its chat fragment, so
                // that fragment's onActivityResult receives CAPTURE; any other context is cast to
                // Activity.
                if (context instanceof LoadDispatchFragmentActivity) {
                    ((LoadDispatchFragmentActivity) context).getChatFragment().startActivityForResult(i, CAPTURE);
                }else {
                    ((Activity) context).startActivityForResult(i, CAPTURE);
                }
                alert.dismiss();
            }
        });
        
        text2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Picks from the external-storage image collection.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Same routing as the camera option, here with request code PICKER.
                if (context instanceof LoadDispatchFragmentActivity) {
                    ((LoadDispatchFragmentActivity) context).getChatFragment().startActivityForResult(intent, PICKER);
                }else {
                    ((Activity) context).startActivityForResult(intent, PICKER);
                }
                alert.dismiss();
            }
        });
        
        alert.show();
    }
    
    
    
    /**
     * Shows the licence class chooser with a check image on the current type. Picking an option
     * marks it, closes the dialog and reports the chosen code to the context, which must be a
     * DrivingLicenceEditActivity.
     */
    public static void showDriverTypeChooseDialog(final Context context, final String type) {
        if (!tempPicDirectory.exists()) {
            tempPicDirectory.mkdirs();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_drivertype, null);
        TextView text1 = (TextView) view.findViewById(R.id.textView_a1);
        TextView text2 = (TextView) view.findViewById(R.id.textView_a2);
        TextView text3 = (TextView) view.findViewById(R.id.textView_a3);
        TextView text4 = (TextView) view.findViewById(R.id.textView_b1);
        TextView text5 = (TextView) view.findViewById(R.id.textView_b2);
        final ImageView img1 = (ImageView) view.findViewById(R.id.img_a1);
        final ImageView img2 = (ImageView) view.findViewById(R.id.img_a2);
        final ImageView img3 = (ImageView) view.findViewById(R.id.img_a3);
        final ImageView img4 = (ImageView) view.findViewById(R.id.img_b1);
        final ImageView img5 = (ImageView) view.findViewById(R.id.img_b2);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view).setTitle("选择准驾车型");
        
        // Matching is exact and case-sensitive: null, an unknown value or "a2" all mark A1, while
        // "B2" marks the fifth image.
        if(type == null){
            img1.setVisibility(View.VISIBLE);
        }else if(type.equals("A1")){
            img1.setVisibility(View.VISIBLE);
        }else if(type.equals("A2")){
            img2.setVisibility(View.VISIBLE);
        }else if(type.equals("A3")){
            img3.setVisibility(View.VISIBLE);
        }else if(type.equals("B1")){
            img4.setVisibility(View.VISIBLE);
        }else if(type.equals("B2")){
            img5.setVisibility(View.VISIBLE);
        }else{
            img1.setVisibility(View.VISIBLE);
        }
        
        
        
        final AlertDialog alert = builder.create();

        // Each of the five listeners shows only its own marker and reports its own code: A1, A2,
        // A3, B1 or B2, in order.
        text1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                img5.setVisibility(View.GONE);
                alert.dismiss();
                
                ((DrivingLicenceEditActivity) context).setTypeText("A1");
            }
        });

        text2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                img5.setVisibility(View.GONE);
                alert.dismiss();
                
               ((DrivingLicenceEditActivity) context).setTypeText("A2");
            }
        });
        
        text3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.VISIBLE);
                img4.setVisibility(View.GONE);
                img5.setVisibility(View.GONE);
                alert.dismiss();
                
               ((DrivingLicenceEditActivity) context).setTypeText("A3");
            }
        });
        
        text4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.VISIBLE);
                img5.setVisibility(View.GONE);
                alert.dismiss();
                
               ((DrivingLicenceEditActivity) context).setTypeText("B1");
            }
        });
        
        text5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                img5.setVisibility(View.VISIBLE);
                alert.dismiss();
                
               ((DrivingLicenceEditActivity) context).setTypeText("B2");
            }
        });
        

        alert.show();
    }
    
    /**
     * Opens a full-screen dialog that shows the image at urlAvator through the given
     * ImageViewUtils; a null or empty url shows nothing.
     */
    public static void showAvatar(final Context context ,String urlAvator, final ImageViewUtils imageViewUtils){
        if (!TextUtils.isEmpty(urlAvator)) {
            View imgEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_entry, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            imgEntryView.setLayoutParams(layoutParams);
            final Dialog dialog = new Dialog(context,
                    R.style.Dialog_Fullscreen);
            ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);
            imageViewUtils.displayImage(context, urlAvator, img);
            dialog.setContentView(imgEntryView);
            dialog.show() ;
            // The listener sits on the inflated root, which is set to fill the dialog, so a tap
            // anywhere on it dismisses.
            imgEntryView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    dialog.dismiss() ;
                    
                }
            });
        }
    }
    
    /**
     * Same camera launch as the dialog's first option, but with no dialog and no fragment routing;
     * the context must be an Activity.
     */
    public static void takePhoto(Context context){
        if (!tempPicDirectory.exists()) {
            tempPicDirectory.mkdirs(); 
        }
        File picture = new File(tempPicDirectory, System.currentTimeMillis() + ".jpg");
        pictureUrl = Uri.fromFile(picture);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, pictureUrl);
        ((Activity) context).startActivityForResult(i, CAPTURE);
    }
    
    /**
     * Gallery pick with request code PICKER, started directly from the Activity.
     */
    public static void takeAlbum(Context context){
        if (!tempPicDirectory.exists()) {
            tempPicDirectory.mkdirs(); 
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, PICKER);
    }
    
    /**
     * Starts CropImage on the file at filePath with request code CROP; unlike the other launchers,
     * this one does not touch tempPicDirectory.
     */
    public static void takeCropImage(Context context, String filePath){
        Intent intent = new Intent(context, CropImage.class); 
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        
        // Equal aspectX and aspectY values ask for a square crop, since 3:3 is 1:1.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        ((Activity) context).startActivityForResult(intent,CROP);
    }
}
