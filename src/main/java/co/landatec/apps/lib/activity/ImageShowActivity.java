/*
 * Full-screen image viewer that takes a comma-separated list of image paths from the "imgs" extra,
 * pages through them with a ViewPager, and keeps a current/total title in step with the selected
 * page. actionStart packs the list into the intent. onCreate unpacks it, builds the inner
 * ImagePagerAdapter and wires the page-change listener. The adapter inflates one page layout per
 * image and hands loading to ImageViewUtils.
 */
package co.landatec.apps.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.widget.photoview.PhotoView;
import co.landatec.apps.lib.util.media.image.ImageViewUtils;

import com.baidu.mobstat.StatActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends StatActivity {

    /**
     * Filled once in onCreate and shared by reference with the adapter, which reads it for the
     * page count and titles.
     */
    private List<String> imgPathsList = new ArrayList<String>();
    private ImagePagerAdapter adapter;
    private RelativeLayout      titleBarLayout;

    @InjectView(R.id.text_title)
    TextView textTitle;

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before the content view is set, so it runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
        setContentView(R.layout.activity_image_pager);
        // Injection needs the inflated layout, so it runs after setContentView; it fills textTitle
        // and viewPager.
        ButterKnife.inject(this);
        // For "a.jpg,b.jpg" this yields two paths; a value with no comma gives a single path.
        String[] imgPathArray = this.getIntent().getStringExtra("imgs").split(",");
        for (String imgPath : imgPathArray) {
            this.imgPathsList.add(imgPath);
        }

        adapter = new ImagePagerAdapter(this, imgPathsList);
        // Titles are 1-based while pager positions are 0-based, so the first page is labelled 1,
        // for example "1/2" for two images.
        textTitle.setText(adapter.getPageTitle(1));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With two images, selecting position 1 shows "2/2".
                textTitle.setText(adapter.getPageTitle(position + 1));
            }
        });
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.btn_back)
    public void back() {
        this.finish();
    }

    class ImagePagerAdapter extends PagerAdapter {
        private List<String> imgPathsList;
        private LayoutInflater inflater;
        private ImageViewUtils imageViewUtils;
        private Context        context;

        @Override
        public CharSequence getPageTitle(int position) {
            return position + "/" + imgPathsList.size() + "";
        }

        public ImagePagerAdapter(Context context, List<String> imgPathsList) {
            this.imgPathsList = imgPathsList;
            ImageShowActivity.this.getLayoutInflater();
            inflater = LayoutInflater.from(context);
            imageViewUtils = new ImageViewUtils();
            this.context = context;
        }

        @Override
        public int getCount() {
            return imgPathsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imgPath = imgPathsList.get(position);

            View imageLayout = inflater.inflate(R.layout.view_image_pager, null);
            // Added with full-size layout params; destroyItem removes this same view.
            container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.viewpage_image1);

            imageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageShowActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
            imageViewUtils.displayImage(context, imgPath, imageView);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * imgs must be the comma-joined path list that onCreate splits; the intent carries it under
     * the key "imgs".
     */
    public static void actionStart(Context context, String imgs) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra("imgs", imgs);
        context.startActivity(intent);
    }

}
