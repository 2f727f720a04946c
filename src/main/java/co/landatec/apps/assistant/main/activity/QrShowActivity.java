/*
 * Displays the user's personal QR code together with name, avatar and, when a vehicle is bound,
 * its plate number. The code encodes a URL built from the user id. It is drawn once the image view
 * has been laid out, because its size is the view's measured width. A popup menu offers saving the
 * bitmap as a PNG to shared storage, after which the media scanner is notified. The activity owns
 * the single qrImage bitmap, replaces it on redraw and recycles it in onDestroy.
 */
package co.landatec.apps.assistant.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.vehicle.VehicleController;
import co.landatec.apps.assistant.widget.popup.QrShowPopView;
import co.landatec.apps.lib.deps.google.zxing.encoding.EncodingHandler;
import co.landatec.apps.lib.util.media.image.ImageUtils;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.baidu.mobstat.StatActivity;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrShowActivity extends StatActivity  {
    ImageView qrImgImageView;
    String url;
    private QrShowPopView qrShowPopView;
    /**
     * The only bitmap shown in qrImgImageView. It is also the source saveQr writes, so it must not
     * be recycled while still displayed.
     */
    private Bitmap qrImage;
    private ImageViewUtils imageViewUtils = new ImageViewUtils();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_show);
        TextView name = (TextView) findViewById(R.id.name);
        TextView plateNumber = (TextView) findViewById(R.id.plate_number);
        ImageView avatar = (ImageView) findViewById(R.id.img_circle_avatar);
        qrImgImageView = (ImageView) findViewById(R.id.qr_code_image);
        ImageView img_back = (ImageView) findViewById(R.id.btn_back);
        ImageView btnQrMenu = (ImageView) findViewById(R.id.qr_menu_btn);

        // The popup is anchored to the menu button; its save action closes the popup before
        // writing the file.
        qrShowPopView = new QrShowPopView(this, btnQrMenu);
        btnQrMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrShowPopView.show();
            }
        });
        qrShowPopView.setBtnQrSaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrShowPopView.dismiss();
                saveQr();
            }
        });

        // The uid is turned into a decimal string and Base64-encoded on one line. For example,
        // uid 12345 becomes "MTIzNDU=".
        url = "http://app.example/qr/"+ Base64.encodeToString((UserController.getUid() + "").getBytes(), Base64.NO_WRAP);
        name.setText(UserController.getName());
        if(VehicleController.getInstance(this).isBinded()){
            plateNumber.setVisibility(View.VISIBLE);
            plateNumber.setText(VehicleController.getInstance(this).getPlateNumber());
        }
        imageViewUtils.displayCircleImage(this, UserController.getAvatar(), avatar);
        // The measured width is 0 until layout, so the code is drawn in a one-shot global layout
        // callback.
        qrImgImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated name. Removing the listener keeps later layouts from regenerating the
                // bitmap.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    qrImgImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    qrImgImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                if (qrImage != null) {
                    Log.d("tag", "qrImage is exist recycle this and renew" + System.currentTimeMillis());
                    qrImage.recycle();
                    qrImage = null;
                }
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inScaled false keeps the launcher icon at its raw pixel size, so the width
                    // check below compares real pixels.
                    options.inScaled = false;
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher,options);
                    int width = qrImgImageView.getMeasuredWidth();
                    // The center logo is 30% of the code's width: a 600 px view gives a 180 px
                    // icon.
                    int iconWidth = width*3/10;
                    // An icon already at the target width is used as is; otherwise a zoomed copy
                    // is made and both bitmaps are recycled after encoding.
                    if(icon.getWidth() == iconWidth) {
                        qrImage = EncodingHandler.createQRCode(url, width, icon);
                        icon.recycle();
                    }else {
                        Bitmap newIcon = ImageUtils.zoomBitmap(icon, iconWidth);
                        icon.recycle();
                        qrImage = EncodingHandler.createQRCode(url, width, newIcon);
                        newIcon.recycle();
                    }
                    qrImgImageView.setImageBitmap(qrImage);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the QR bitmap's pixel memory when the screen is destroyed.
        if(qrImage != null) {
            qrImage.recycle();
            qrImage = null;
        }
    }

    /**
     * 将二维码bitmap保存到SD卡下的Pictures文件夹里面，该文件夹不可用时保存到/yun56/pic/qrcode/
     */
    private void saveQr(){
        // Saving needs both mounted external storage and a drawn code; either missing gives the
        // same "no SD card" toast.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && qrImage != null) {
            File dcimDic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            Log.d("tag", dcimDic.getAbsolutePath());
            // mkdirs is called inside the log call, so creating the folder depends on that line
            // running.
            if (!dcimDic.exists()) {
                Log.d("tag", dcimDic.canWrite() +" Pictures folder canWrite");
                Log.d("tag", dcimDic.mkdirs() +" Pictures folder mkdirs");
            }
            Log.d("tag", dcimDic.exists() + " Pictures folder");

            // If the Pictures folder still does not exist, a folder under the storage root is used
            // instead.
            if (!dcimDic.exists()){
                String dic = Environment.getExternalStorageDirectory().getPath() + "/yun56/pic/qrcode/";
                dcimDic = new File(dic);
                if(!dcimDic.exists()){
                    Log.d("tag", dcimDic.mkdirs() +" /yun56/pic/qrcode/ folder mkdirs");
                }
                Log.d("tag", dcimDic.exists() + " /yun56/pic/qrcode/ folder");
            }

            //创建文件
            File file = new File(dcimDic, "yun56qrcode." + System.currentTimeMillis() + ".png");
            FileOutputStream fos = null;
            boolean suc = false;
            try {
                fos = new FileOutputStream(file);
                // Quality 100 is ignored for PNG, which is lossless.
                boolean compressed = qrImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // Set only if compress reports success and flush returns without throwing.
                suc = compressed;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only a successful write is announced with its path and handed to the media scanner.
            if (suc) {
                Util.showToast(this, "二维码已保存至 " + file.getPath());
                scanPhotos(file.getPath());
            } else {
                Util.showToast(this, "二维码保存失败");
            }
        } else {
            Util.showToast(this, "未找到SD卡");
        }
    }

    /**
     * 发送广播通知媒体库扫描该文件
     */
    private void scanPhotos(String filePath){
        // This broadcast asks the media scanner to index the new file so galleries can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        sendBroadcast(intent);
    }


    /**
     * Public with a single View parameter, the signature that a layout's android:onClick attribute
     * requires; it opens the scanner titled with the given text.
     */
    public void onClickScanQrCode(View view){
        Intent intent = QrCaptureActivity.newIntent(this, "扫一扫");
        startActivity(intent);
    }
}
