/*
 * A configurable title bar whose buttons, title text, title alignment and background are set from
 * XML attributes of the CommonHeaderSuperBar styleable when the view is inflated. The two-argument
 * constructor inflates header_common_super_bar, binds the children, walks only the attributes
 * actually present in XML, and then wires click handlers. The back image button finishes the
 * hosting Activity directly. The other four buttons forward to a CommonHeaderSuperBarClickListener
 * registered later through setOnClickListener, and that listener has to be set before any of them
 * can be clicked.
 */
package co.landatec.apps.assistant.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.Util;

public class CommonHeaderSuperBar extends RelativeLayout {
    private RelativeLayout layoutHeader;
    private Context mContext;
    public ImageButton prevImageBtn;
    public Button actionTextBtn;
    public TextView prevTextBtn;
    public ImageButton actionImageBtn;
    public ImageButton actionPopupBtn;
    private TextView headerTitle;
    private CommonHeaderSuperBarClickListener mListener;

    /**
     * Inflates nothing and binds no children, so the bar is usable only when created from XML
     * through the two-argument constructor.
     */
    public CommonHeaderSuperBar(Context context) {
        super(context);
    }

    public CommonHeaderSuperBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.header_common_super_bar, this);
        headerTitle = (TextView) view.findViewById(R.id.header_title);
        layoutHeader = (RelativeLayout) view.findViewById(R.id.layout_header);
        prevTextBtn = (TextView) view.findViewById(R.id.prev_text_btn);
        prevImageBtn = (ImageButton) view.findViewById(R.id.prev_image_btn);
        actionTextBtn = (Button) view.findViewById(R.id.action_text_btn);
        actionImageBtn = (ImageButton) view.findViewById(R.id.action_image_btn);
        actionPopupBtn = (ImageButton) view.findViewById(R.id.action_image_popup_btn);
        // Only attributes written in the XML are returned, so getIndexCount() counts just those.
        // Any attribute left out keeps whatever the layout file already sets.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonHeaderSuperBar);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            // getIndex gives the attribute's position in the styleable array. The literal cases 0
            // to 10 depend on the declaration order of the CommonHeaderSuperBar attributes, so
            // reordering them changes which branch each attribute reaches.
            int itemId = ta.getIndex(i);
            switch (itemId) {
            // head background color
            case 0:
                // -1 serves as the "not given" default, and the background changes only when a
                // different color comes back.
                int color = ta.getColor(itemId, -1);
                if (color != -1) {
                    layoutHeader.setBackgroundColor(color);
                }
                break;
            // headerTitle
            case 1:
                // Any exception while reading or applying the title is rethrown as a
                // RuntimeException, which aborts inflation of the whole bar. The prev and action
                // text cases below follow the same rule.
                try {
                    headerTitle.setText(ta.getString(itemId));
                } catch (Exception e) {
                    throw new RuntimeException("please to set headerTitle");
                }
                break;
            // headTitle is center
            case 2:
                boolean isCenterHorizontal = ta.getBoolean(itemId, false);
                // New params are copied from the title's current ones so width, height and other
                // rules survive. true adds horizontal centering; false removes it and sets a left
                // margin of 60 through Util.dip2px, as CommonHeaderBar.setHeaderLeftMarin does.
                LayoutParams layoutParams = new LayoutParams(headerTitle.getLayoutParams());
                if (isCenterHorizontal) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    headerTitle.setLayoutParams(layoutParams);
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    layoutParams.setMargins(Util.dip2px(mContext, 60), 0, 0, 0);
                    headerTitle.setLayoutParams(layoutParams);
                }
                break;
            // Whether visible prev text button
            case 3:
                // Every visibility flag defaults to false, so any value other than true hides the
                // button with GONE, which also frees its space in the layout.
                boolean isPrevTextEnable = ta.getBoolean(itemId, false);
                if (isPrevTextEnable) {
                    prevTextBtn.setVisibility(View.VISIBLE);
                } else {
                    prevTextBtn.setVisibility(View.GONE);
                }
                break;
            // text of prev text button
            case 4:
                try {
                    prevTextBtn.setText(ta.getString(itemId));
                } catch (Exception e) {
                    throw new RuntimeException("please to set prevText");
                }
                break;
            // Whether visible prev image button
            case 5:
                boolean isPrevImageEnable = ta.getBoolean(itemId, false);
                if (isPrevImageEnable) {
                    prevImageBtn.setVisibility(View.VISIBLE);
                } else {
                    prevImageBtn.setVisibility(View.GONE);
                }
                break;
            // text of action text button
            case 6:
                try {
                    actionTextBtn.setText(ta.getString(itemId));
                } catch (Exception e) {
                    throw new RuntimeException("please to set actionText");
                }
                break;
            // Whether to show the action text button
            case 7:
                boolean isActionTextEnable = ta.getBoolean(itemId, false);
                if (isActionTextEnable) {
                    actionTextBtn.setVisibility(View.VISIBLE);
                } else {
                    actionTextBtn.setVisibility(View.GONE);
                }
                break;
            // whether show the right image button
            case 8:
                boolean isHasRightBg = ta.getBoolean(itemId, false);
                if (isHasRightBg) {
                    actionImageBtn.setVisibility(View.VISIBLE);
                } else {
                    actionImageBtn.setVisibility(View.GONE);
                }
                break;
            // set the drawable id of the action image button
            case 9:
                // getResourceId returns the -1 default when the attribute is not a resource
                // reference. In that case inflation stops with a RuntimeException instead of
                // showing a button without an image.
                int actionImageId = ta.getResourceId(itemId, -1);
                if (actionImageId != -1) {
                    actionImageBtn.setImageResource(actionImageId);
                } else {
                    throw new RuntimeException("please to set actionImage");
                }
                break;
            // whether show the popup image button
            case 10:
                boolean isPopupEnable = ta.getBoolean(itemId, false);
                if (isPopupEnable) {
                    actionPopupBtn.setVisibility(View.VISIBLE);
                } else {
                    actionPopupBtn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }
        // Recycled once all attributes are read; ta must not be touched after this.
        ta.recycle();
        /**
         * 设置prevImageBtn用于返回的事件
         */
        prevImageBtn.setOnClickListener(new OnClickListener() {
            // The back image button needs no external listener. It casts the context to Activity
            // and finishes it, so the bar must be inflated with an Activity context.
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        /**
         * 设置prevTextBtn的点击事件
         */
        prevTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener stays null until setOnClickListener is called, so a click here before
                // then throws NullPointerException. The same holds for the three handlers below.
                mListener.prevTextClick(v);
            }
        });
        /**
         * 设置actionTextBtn的点击事件
         */
        actionTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.actionTextClick(v);
            }
        });
        /**
         * 设置actionImageBtn的点击事件
         */
        actionImageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.actionImageClick(v);
            }
        });
        /**
         * 设置actionPopupBtn的点击事件
         */
        actionPopupBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.actionPopupClick(v);
            }
        });
    }

    /**
     * 头部事件点击的监听类
     *
     * @param clickListener
     */
    public void setOnClickListener(final CommonHeaderSuperBarClickListener clickListener) {
        // This overloads View.setOnClickListener with a different parameter type. It only feeds
        // the four forwarded buttons, does not make the bar itself clickable, and a later call
        // replaces the earlier listener.
        this.mListener = clickListener;
    }
    /**
     * 头部事件点击的监听按钮
     */
    public interface CommonHeaderSuperBarClickListener {
        /**
         * Each callback receives the button that was clicked. The back image button has no
         * callback because it finishes the Activity itself.
         */
        void prevTextClick(View view);
        void actionTextClick(View view);
        void actionImageClick(View view);
        void actionPopupClick(View view);
    }
}
