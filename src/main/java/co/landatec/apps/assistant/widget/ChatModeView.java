/*
 * Drives the chat input bar inside a container layout. It switches between a voice-record button
 * and a text field, shows or hides a grid panel of extra message types, and starts the activity
 * behind each grid entry. The constructor builds the grid entries from a string array. initView
 * then binds the child views once and attaches listeners, but only when setParams has already set
 * a non-zero uid. An optional action button, enabled through initView, adds a leading text entry
 * to the grid and moves the voice/text toggle into it, so btnDoEnabled decides how grid positions
 * map to actions.
 */
package co.landatec.apps.assistant.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.chat.adapter.ChatGridAdapter;
import co.landatec.apps.assistant.contact.activity.ContactCardChoose1Activity;
import co.landatec.apps.assistant.main.activity.CardChoseActivity;
import co.landatec.apps.assistant.main.activity.MapActivity;
import co.landatec.apps.assistant.main.activity.VideoCaptureActivity;
import co.landatec.apps.assistant.model.ChatGridVo;
import co.landatec.apps.assistant.util.Util;
import co.landatec.apps.assistant.widget.record.AudioRecorderBtn;
import co.landatec.apps.lib.im.client.Client;
import co.landatec.apps.lib.im.client.ClientFactory;
import co.landatec.apps.lib.im.event.ConnectFailEvent;
import co.landatec.apps.lib.util.StringUtils;
import co.landatec.apps.lib.util.media.audio.AudioUtil;
import co.landatec.apps.lib.util.media.image.ImageDialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChatModeView {
    private Context context;
    private InputMethodManager imm;
    private RelativeLayout layoutMoreMsgTypes;//上拉type界面
    private EditText editTextMessage;//文本输入
    private RelativeLayout mEditTextMsgLayout;//文本输入布局
    private ImageButton btnVoiceOrText;//语音变文本
    private ImageButton btnSend;//发送
    private ImageButton btnPlus;//切换实际内容
    private RelativeLayout containerLayout;

    private ToggleButton mEmojiSwitch;
    private RelativeLayout mEmojisLayout;

    private GridView msgTypesGridView;
    private AudioRecorderBtn btnVoice;
    private ChatGridAdapter chatGridAdapter;
    private ChatGridVo txtGridVo;
    /**
     * Becomes true once needBtnDo has run. From then on the grid holds the extra leading text
     * entry and tap positions are used as they are; otherwise each position is shifted by one
     * before dispatch. Nothing in this class sets it back to false, not even disableBtnDo.
     */
    private boolean btnDoEnabled;
    private Button btnDo;

    private Fragment fragment;

    /**
     * Drawable for each grid entry. The constructor pairs it by index with R.array.chat_grid_list,
     * so string i gets imgs[i].
     */
    private Integer[] imgs = {R.drawable.chatpanel_icon_pic,  R.drawable.chatpanel_icon_video,
            R.drawable.chatpanel_icon_location, R.drawable.chatpanel_icon_cert, R.drawable.chatpanel_icon_namecard};

    private ArrayList<ChatGridVo> chatGridVos;

    /**
     * Optional callback, posted with a 300 ms delay after the plus button is tapped or the text
     * field's focus changes.
     */
    private Runnable imgPlusHook;

    /**
     * loadId, type and uid are stored only by setParams and are forwarded as intent extras. uid
     * also decides whether initView attaches listeners.
     */
    private int loadId;
    private int type;
    private int uid;

    /**
     * Request codes for startActivityForResult. Results go to the fragment if one was set with
     * setForFragment, otherwise to the Activity the context is cast to.
     */
    public static final int CARDCHOSR = 3;//卡片
    public static final int VEDIO = 4;//视频

    /**
     * Guards the one-time view lookup in initView. Repeated calls reuse the same views and
     * adapter, but the listener block runs again each time.
     */
    boolean viewInited = false;

    public ChatModeView(Context context, RelativeLayout containerLayout) {
        this.context = context;
        this.containerLayout = containerLayout;
        // Grid order is fixed here, before needBtnDo inserts its optional text entry at the front.
        String[] strs = context.getResources().getStringArray(R.array.chat_grid_list);
        chatGridVos = new ArrayList<ChatGridVo>(strs.length);
        for(int i = 0; i < strs.length; i++) {
            ChatGridVo vo = new ChatGridVo();
            vo.setImgResId(imgs[i]);
            vo.setName(strs[i]);
            chatGridVos.add(vo);
        }
    }

    public void setForFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must run after setParams. While uid is still 0, only the views are bound: no listener is
     * attached and the action button state is not set. A null listener or empty str disables the
     * action button; otherwise needBtnDo shows it with str as its label.
     */
    public void initView(View.OnClickListener btnDoListener, String str) {
        if(!viewInited) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            layoutMoreMsgTypes = (RelativeLayout) containerLayout.findViewById(R.id.layout_more_message_types);
            editTextMessage = (EditText) containerLayout.findViewById(R.id.edit_text_msg);
            mEditTextMsgLayout = (RelativeLayout) containerLayout.findViewById(R.id.edit_text_msg_layout);
            btnVoiceOrText = (ImageButton) containerLayout.findViewById(R.id.btn_voice_or_text);
            btnVoice = (AudioRecorderBtn) containerLayout.findViewById(R.id.btn_voice);
            btnSend = (ImageButton) containerLayout.findViewById(R.id.btn_send_msg);
            msgTypesGridView = (GridView) containerLayout.findViewById(R.id.gridview);
            btnPlus = (ImageButton) containerLayout.findViewById(R.id.btn_plus);
            btnDo = (Button) containerLayout.findViewById(R.id.btn_do);
            mEmojiSwitch = (ToggleButton) containerLayout.findViewById(R.id.emoji_switch);
            mEmojisLayout = (RelativeLayout) containerLayout.findViewById(R.id.emojicons_layout);
            viewInited = true;

            chatGridAdapter = new ChatGridAdapter(context, chatGridVos);
            msgTypesGridView.setAdapter(chatGridAdapter);
        }
        if(uid != 0) {
            btnVoiceOrText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    voiceOrTxt();
                }
            });

            msgTypesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Without the action button the grid starts at the picture entry, so position
                    // 0 becomes case 1. With it, entry 0 is the inserted text entry and maps to
                    // case 0, the voice/text toggle. Example: the third tile (position 2) opens
                    // video capture with the button and the map without it.
                    if(btnDoEnabled) {
                        doClick(position);
                    } else {
                        doClick(position+1);
                    }

                }
            });

            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emoji layout is closed and the keyboard hidden on every tap, whether the
                    // panel opens or closes.
                    mEmojisLayout.setVisibility(View.GONE);
                    if (layoutMoreMsgTypes.getVisibility() == View.VISIBLE) {
                        layoutMoreMsgTypes.setVisibility(View.GONE);
                    } else {
                        layoutMoreMsgTypes.setVisibility(View.VISIBLE);
                    }

                    if(imgPlusHook != null) {
                        btnPlus.postDelayed(imgPlusHook, 300);
                    }

                    imm.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);

                }
            });

            editTextMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When the text field is gone, the window's soft input mode is set to resize.
                    // Every focus change, gaining or losing, closes the extra panel.
                    if(editTextMessage.getVisibility() == View.GONE) {
                        ((Activity)context).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                    layoutMoreMsgTypes.setVisibility(View.GONE);

                    if(imgPlusHook != null) {
                        editTextMessage.postDelayed(imgPlusHook, 300);
                    }
                }
            });

            editTextMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d("tag","s:"+s + "start "+ start +" before "+ before);
                    // Empty text shows the plus button and hides send; any text does the reverse.
                    // Clearing the field, for example through resetEditText, brings the plus
                    // button back.
                    if(s.length() == 0) {
                        btnSend.setVisibility(View.GONE);
                        btnPlus.setVisibility(View.VISIBLE);
                    } else {
                        btnSend.setVisibility(View.VISIBLE);
                        btnPlus.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            if(btnDoListener == null || StringUtils.isEmpty(str)) {
                disableBtnDo();
            } else {
                needBtnDo(btnDoListener,str);
            }
        }
    }

    /**
     * Every action first fetches the IM client from ClientFactory. When there is none, it posts
     * ConnectFailEvent on the default EventBus and shows a disconnection toast instead of acting.
     * Case n handles the tile built from imgs[n-1]; case 0 is reached only through the inserted
     * text entry.
     */
    private void doClick(int position) {
        Client client = ClientFactory.getClient();
        if(client == null) {
            EventBus.getDefault().post(new ConnectFailEvent());
            Util.showToast(context, "服务器连接断开");
        } else {
            switch (position) {
                case 0:
                    voiceOrTxt();
                    break;
                case 1:
                    //选择拍照或选择照片
                    ImageDialogUtils.showPicChooseDialog(context);
                    break;
                case 2:
                    //打开相机
                    Intent openCameraIntent = new Intent(context, VideoCaptureActivity.class);
                    // The request goes through the fragment when one is set, so VEDIO comes back
                    // to that fragment. Otherwise the context must be an Activity for the cast to
                    // succeed.
                    if(fragment != null) {
                        fragment.startActivityForResult(openCameraIntent, VEDIO);
                    } else {
                        ((Activity)context).startActivityForResult(openCameraIntent, VEDIO);
                    }
                    break;
                case 3:
                    //定位当前位置
                    Intent toMapIntent = new Intent(context, MapActivity.class);
                    toMapIntent.putExtra("type", type);
                    toMapIntent.putExtra("loadId", loadId);
                    toMapIntent.putExtra("uid", uid);
                    context.startActivity(toMapIntent);
                    break;
                case 4:
                    //发送名片或路线
                    Intent cardChose = new Intent(context, CardChoseActivity.class);
                    cardChose.putExtra("loadId", loadId);
                    cardChose.putExtra("uid", uid);
                    cardChose.putExtra("type", type);
                    // Type 9 adds params_is_group = 1; for other types the extra is left out,
                    // unlike case 5, which always sends 0 or 1.
                    if (type == 9) {
                        cardChose.putExtra("params_is_group", 1);
                    }
                    if(fragment != null) {
                        fragment.startActivityForResult(cardChose, CARDCHOSR);
                    } else {
                        ((Activity)context).startActivityForResult(cardChose, CARDCHOSR);
                    }
                    break;
                case 5:
                    // uid is sent twice here, as params_contact_user_id and as uid, and the
                    // activity is started without a request code.
                    Intent toContactCardChooseActivity = new Intent(context, ContactCardChoose1Activity.class);
                    toContactCardChooseActivity.putExtra(
                            "params_contact_user_id", uid);
                    toContactCardChooseActivity.putExtra("type", type);
                    toContactCardChooseActivity.putExtra("params_is_group", type == 9 ? 1 : 0);
                    toContactCardChooseActivity.putExtra("uid", uid);
                    toContactCardChooseActivity.putExtra("loadId", loadId);
                    context.startActivity(toContactCardChooseActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The text entry is inserted at grid position 0 only the first time, because txtGridVo is
     * kept. Later calls just update the label and listener. Hiding btnVoiceOrText leaves the
     * grid's first entry as the voice/text toggle.
     */
    private void needBtnDo(View.OnClickListener listener, String str) {
        if(txtGridVo == null) {
            txtGridVo = new ChatGridVo();
            txtGridVo.setImgResId(R.drawable.chatmode_btn_keyboard_normal);
            txtGridVo.setName("文字");
            chatGridVos.ensureCapacity(chatGridVos.size()+1);
            chatGridVos.add(0, txtGridVo);
        }
        btnDo.setText(str);
        btnDo.setOnClickListener(listener);
        btnDo.setVisibility(View.VISIBLE);
        btnDo.setEnabled(true);
        btnVoiceOrText.setVisibility(View.GONE);
        btnDoEnabled = true;
    }

    /**
     * Closes the extra panel and hides the keyboard. It needs initView to have run, because imm
     * and the views are assigned only there.
     */
    public void withdraw() {
        layoutMoreMsgTypes.setVisibility(View.GONE);
        imm.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);
    }

    /**
     * Only greys out the button. It stays visible, and btnDoEnabled and the grid entry are left as
     * they are, so position mapping does not change.
     */
    public void disableBtnDo() {
        btnDo.setEnabled(false);
    }

    public void setBtnDoText(String str) {
        btnDo.setText(str);
    }

    /**
     * Picks the keyboard action by whether the text layout is visible: the keyboard is hidden when
     * leaving text mode and toggled when entering it. The field is cleared either way. The
     * indicator names the mode a tap switches to: after showing the voice button it reads 文字 with
     * the keyboard icon, and after showing the text field it reads 语音 with the voice icon. With
     * the action button, the indicator is the grid's first entry via resetFirstBtn; otherwise it
     * is btnVoiceOrText's image.
     */
    private void voiceOrTxt() {
        mEmojisLayout.setVisibility(View.GONE);
        if (mEditTextMsgLayout.getVisibility() == View.VISIBLE) {
            imm.hideSoftInputFromWindow(editTextMessage.getWindowToken(), 0);//隐藏键盘
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//显示键盘
        }
        editTextMessage.setText("");
        if (btnDoEnabled) {
            if (btnVoice.getVisibility() == View.GONE) {
                btnVoice.setVisibility(View.VISIBLE);
                mEditTextMsgLayout.setVisibility(View.GONE);
                btnSend.setVisibility(View.GONE);
                chatGridAdapter.resetFirstBtn("文字", R.drawable.chatmode_btn_keyboard_normal);
            } else {
                editTextMessage.requestFocus();
                btnVoice.setVisibility(View.GONE);
                mEditTextMsgLayout.setVisibility(View.VISIBLE);
                chatGridAdapter.resetFirstBtn("语音", R.drawable.chatmode_btn_voice_selector);
            }
        } else {
            if (btnVoice.getVisibility() == View.GONE) {
                btnVoice.setVisibility(View.VISIBLE);
                mEditTextMsgLayout.setVisibility(View.GONE);
                btnSend.setVisibility(View.GONE);
                btnVoiceOrText.setImageResource(R.drawable.chatmode_btn_keyboard_selector);
            } else {
                editTextMessage.requestFocus();
                btnVoice.setVisibility(View.GONE);
                mEditTextMsgLayout.setVisibility(View.VISIBLE);
                btnVoiceOrText.setImageResource(R.drawable.chatmode_btn_voice_selector);
            }
        }
    }

    /**
     * Uses the same indicator rule as voiceOrTxt but goes one way only. It switches views only
     * while the voice button is visible, and it never clears the text or calls the keyboard.
     */
    private void setInputToTxt() {
        if (btnDoEnabled) {
            if(btnVoice.getVisibility() == View.VISIBLE) {
                btnVoice.setVisibility(View.GONE);
                mEditTextMsgLayout.setVisibility(View.VISIBLE);
                chatGridAdapter.resetFirstBtn("语音", R.drawable.chatmode_btn_voice_selector);
            }
        } else {
            if(btnVoice.getVisibility() == View.VISIBLE) {
                btnVoice.setVisibility(View.GONE);
                mEditTextMsgLayout.setVisibility(View.VISIBLE);
                btnVoiceOrText.setImageResource(R.drawable.chatmode_btn_voice_selector);
            }
            editTextMessage.requestFocus();
        }
    }

    /**
     * A null runnable turns the delayed posting off, since both posters check for null.
     */
    public void setImgPlusHook(Runnable r) {
        this.imgPlusHook = r;
    }
    /**
     * 设置语音录制回调
     * @param listener
     */
    public void setAudioBtnListener( AudioRecorderBtn.IAudioRecorderListener listener) {
        // btnVoice is looked up in initView, so this and the other accessors of btnVoice and
        // editTextMessage below need initView to have run first.
        btnVoice.setAudioRecorderListener(listener) ;
    }

    /**
     * 设置发送消息按钮回调
     * @param btnClickListener
     */
    public void setBtnSendListener(View.OnClickListener btnClickListener) {
        btnSend.setOnClickListener(btnClickListener);
    }

    /**
     * Must be called before initView for listeners to be attached, since initView checks uid != 0.
     * The values are read again on each grid tap, so later calls affect the next activity
     * launched.
     */
    public void setParams(int loadId, int type, int uid) {
        this.loadId = loadId;
        this.type = type;
        this.uid = uid;
    }

    public AudioUtil getAudioUtil() {
        return btnVoice.getAudioUtil();
    }

    public String getEditText() {
        return editTextMessage.getText().toString();
    }

    public void resetEditText() {
        editTextMessage.setText("");
    }

    public void reAudioInit() {
        btnVoice.reInitAudio();
    }

    /**
     * The null check covers destroy being called before initView has bound btnVoice.
     */
    public void destroy() {
        if(btnVoice != null) {
            btnVoice.destroy();
        }
    }

    public EditText getEditTextMessage() {
        return editTextMessage;
    }

    /**
     * Replaces only the reference. Listeners that initView attached stay on the previous EditText,
     * while getEditText, resetEditText and withdraw use the new one.
     */
    public void setEditTextMessage(EditText editTextMessage) {
        this.editTextMessage = editTextMessage;
    }
}
