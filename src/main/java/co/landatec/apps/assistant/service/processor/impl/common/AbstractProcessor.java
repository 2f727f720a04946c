/*
 * Base for processors that store an incoming message, vibrate, broadcast it and post a system
 * notification. A subclass first fills the notification fields (intent, title, content, load id,
 * flags) through the setters, then calls saveMessage or forceNoticeWithSaveMsg. That call branches
 * on the message type to look up name and avatar, runs the formatMessage hook, writes through a
 * DAO, runs afterSave and notifies. Notifications are posted only while MainApplication's
 * isTrimmedMemory flag is true; the force variants set it for one call and then restore it. The
 * static notification_id is shared by all instances, and fileWrite stores downloaded media bytes
 * for subclasses.
 */
package co.landatec.apps.assistant.service.processor.impl.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.NewLoadData;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.LoadMsgDao;
import co.landatec.apps.assistant.load.activity.LoadDispatchActivity;
import co.landatec.apps.assistant.model.GroupMsgVo;
import co.landatec.apps.assistant.model.GroupVo;
import co.landatec.apps.assistant.model.MsgVo;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.im.vo.Message;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractProcessor implements IProcessor<Message> {

    /**
     * Timings in milliseconds for Vibrator.vibrate(long[], int). With the repeat index -1 used in
     * vibratorTrigger, the pattern plays once.
     */
    public static final long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
    /**
     * Shared by all processors as the PendingIntent request code and as the fallback notification
     * id. It is incremented only in that fallback, and ProcessorFactoryCreator wraps it back to 1
     * once it passes 100000.
     */
    public static int notification_id = 100;
    private final String CHAT_BROADCAST_ACTION = "co.landatec.apps.assistant.service.IM_RECEIVER";
    private final String LOAD_BROADCAST_ACTION = "co.landatec.apps.assistant.service.IM_LOAD_RECEIVER";
    protected ContentResolverDAO resolverDao;
    /**
     * Copied onto each MsgVo by saveMessage; in the user and load branches it also swaps in the
     * current user's avatar.
     */
    protected boolean isMe;
    protected Context context;
    //notificationData
    private boolean broadcast;
    private String broadcastAction;
    /**
     * Target of a tap on the notification. When null, the user and group branches skip notifying,
     * and showNotification(MsgVo) does nothing.
     */
    private Intent intent;
    /**
     * Title and content are filled from the message only while still null, so a value set
     * beforehand wins. Both keep their values across calls on the same instance.
     */
    private String title;
    private String content;
    /**
     * Key under which type-10 messages are written through LoadMsgDao.
     */
    private int loadId;
    /**
     * showNotification(MsgVo) overwrites this with the sender's user id. A positive value makes
     * later messages from the same sender replace that sender's notification instead of adding a
     * new one.
     */
    private int notifyId = 0;//默认为0
    /**
     * When true, the DAO's getLastMsgNotice result decides whether to post; when false, the
     * notification is posted unconditionally.
     */
    private boolean needNotice = true;
    private boolean needVibrator = true;
    private LoadMsgDao loadMsgDao;

    public AbstractProcessor() {
    }

    /**
     * The DAOs are created only with a non-null Context. The no-argument constructor leaves them
     * null until setContext supplies one.
     */
    public AbstractProcessor(Context mContext) {
        context = mContext;
        if (context != null) {
            resolverDao = new ContentResolverDAO();
            loadMsgDao = new LoadMsgDao();
        }
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        this.isMe = me;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        // DAOs are built only the first time, so a DAO given earlier through setResolverDao is
        // kept.
        if (context != null && this.resolverDao == null) {
            resolverDao = new ContentResolverDAO();
            loadMsgDao = new LoadMsgDao();
        }
    }

    public ContentResolverDAO getResolverDao() {
        return resolverDao;
    }

    public void setResolverDao(ContentResolverDAO resolverDao) {
        this.resolverDao = resolverDao;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public boolean isNeedNotice() {
        return needNotice;
    }

    public void setNeedNotice(boolean needNotice) {
        this.needNotice = needNotice;
    }

    public boolean isNeedVibrator() {
        return needVibrator;
    }

    public void setNeedVibrator(boolean needVibrator) {
        this.needVibrator = needVibrator;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    /**
     * 保存最后一条消息
     */
    public void saveMessage(MsgVo vv) {
        vv.setIs_me(isMe());
        // Type 1 is stored as a user chat, 9 as a group chat and 10 as a load message. Type 9
        // requires a GroupMsgVo, or the cast fails. Other types are not stored but still vibrate
        // and broadcast.
        switch (vv.getType()) {
            case 1:
                saveUserMessage(vv);
                break;
            case 9:
                GroupMsgVo gvo = (GroupMsgVo) vv;
                saveGroupMessage(gvo);
                break;
            case 10:
                saveLoadsMessage(vv);
                break;
            default:
                break;
        }
        vibratorTrigger();
        sendMessageBroadcast(vv);
    }

    /**
     * 强制触发通知保存消息
     */
    public void forceNoticeWithSaveMsg(MsgVo vv) {
        // Remembers the current flag and forces it to true so showNotification posts. The finally
        // block restores the flag even when saveMessage throws.
        boolean wasTrimmed = MainApplication.getInstance().isTrimmedMemory();
        MainApplication.getInstance().trimmedMemory(true);
        try {
            saveMessage(vv);
        } finally {
            MainApplication.getInstance().trimmedMemory(wasTrimmed);
        }
    }

    private void saveUserMessage(MsgVo vv) {
        ContactData vo = resolverDao.selectContactByUserId(vv.getUser_id());
        if (vo != null) {
            vv.setDisplay_name(vo.getName());
            vv.setAvatar(vo.getAvatar());

        } else {
            // With no matching contact, the sender's id becomes the name; for example, user 42 is
            // shown as "42".
            vv.setDisplay_name("" + vv.getUser_id());
        }
        if (isMe()) {
            // For the user's own messages, the current user's avatar replaces the contact avatar
            // found above.
            vv.setAvatar(UserController.getAvatar());
        }
        // The hook runs after name and avatar are filled and before storing, so whatever it
        // changes is what gets saved.
        formatMessage(vv);
        resolverDao.insertLastMsgVo(vv.getAvatar(), vv, false);
        afterSave(vv);
        // The extras let the tapped notification open this user's chat; without a preset intent
        // nothing is shown.
        if (getIntent() != null) {
            getIntent().putExtra("userId", vv.getUser_id());
            getIntent().putExtra("userName", vv.getDisplay_name());
            showNotification(vv);
        }
    }

    private void saveGroupMessage(GroupMsgVo vv) {
        GroupVo cvo = resolverDao.selectGroupByGroupId(vv.getGroupId());
        // With no group record found, the avatar and display name stay as they arrived on the
        // message.
        if (cvo != null) {
            vv.setAvatar(cvo.getAvatar());
            vv.setDisplay_name(cvo.getDisplay_name());
        }
        formatMessage(vv);
        resolverDao.insertLastMsgVo(vv.getAvatar(), vv, false);
        afterSave(vv);
        if (getIntent() != null) {
            getIntent().putExtra("groupId", vv.getGroupId());
            getIntent().putExtra("displayName", vv.getDisplay_name());
            showNotification(vv);
        }
    }

    private void saveLoadsMessage(MsgVo vv) {
        ContactData vo = resolverDao.selectContactByUserId(vv.getUser_id());
        if (vo != null) {
            vv.setDisplay_name(vo.getName());
            vv.setAvatar(vo.getAvatar());
        } else {
            vv.setDisplay_name("" + vv.getUser_id());
        }
        if (isMe()) {
            vv.setAvatar(UserController.getAvatar());
        }
        formatMessage(vv);
        // Load messages go to LoadMsgDao under the preset load id. Unlike the other branches, they
        // call showNotification without first checking for an intent; that method checks it
        // itself.
        loadMsgDao.insertLoadMsgVo(vv, getLoadId());
        afterSave(vv);
        showNotification(vv);
    }

    /**
     * Hook for subclasses, called after the lookup and before the write in all three save
     * branches.
     */
    public void formatMessage(MsgVo vo) {
        // used for subClass
    }

    /**
     * Hook for subclasses, called after the write and before the notification.
     */
    public void afterSave(MsgVo vo) {
        // for some extends handler
    }

    public void sendMessageBroadcast(MsgVo vo) {
        if (isBroadcast()) {
            // Defaults to the sender id; only a GroupMsgVo replaces it with its group id, so
            // receivers always get a groupId extra.
            int groupId = vo.getUser_id();
            if (vo instanceof GroupMsgVo) {
                GroupMsgVo vv = (GroupMsgVo) vo;
                groupId = vv.getGroupId();
            }
            // broadcastAction is a field set only for types 1, 9 and 10. For any other type it
            // keeps the value from an earlier call on this instance, or null on the first call.
            switch (vo.getType()) {
                case 1:
                    broadcastAction = CHAT_BROADCAST_ACTION;
                    break;
                case 9:
                    broadcastAction = CHAT_BROADCAST_ACTION;
                    break;
                case 10:
                    broadcastAction = LOAD_BROADCAST_ACTION;
                    break;
                default:
                    break;
            }
            Intent intent = new Intent(broadcastAction);
            // user and groupId are sent as strings, while type and mtype go as ints.
            intent.putExtra("action", "onReceiveMessage");
            intent.putExtra("user", "" + vo.getUser_id());
            intent.putExtra("groupId", "" + groupId);
            intent.putExtra("msg", vo.getMsg());
            intent.putExtra("type", vo.getType());
            intent.putExtra("mtype", vo.getmType());
            getContext().sendBroadcast(intent);
        }
    }

    public void vibratorTrigger() {
        if (isNeedVibrator()) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index -1 plays the pattern once without looping.
            vibrator.vibrate(pattern, -1);
        }
    }

    public void showNotification(MsgVo vv) {
        // Each sender gets one notification slot, which newer messages replace. A user id of zero
        // or less makes the counter supply a fresh id instead.
        setNotifyId(vv.getUser_id());
        if (getIntent() != null) {
            if (getTitle() == null) {
                setTitle(vv.getDisplay_name());
            }
            if (getContent() == null) {
                switch (vv.getmType()) {
                    // The body is parsed as JSON into NewLoadData to build text such as "[抢单]
                    // A-B/10吨", with "/<volume>方" appended only when the volume is above 0. The
                    // preset intent is then replaced by one that opens LoadDispatchActivity with
                    // the parsed data.
                    case 1002: {
                        String body = vv.getMsg();
                        NewLoadData loadData = JSON.parseObject(body, NewLoadData.class);
                        StringBuilder sb = new StringBuilder(200);
                        sb.append("[抢单] ").append(loadData.getOrigin());
                        sb.append("-").append(loadData.getDestination());
                        sb.append("/").append(loadData.getWeight()).append("吨");
                        if (loadData.getVolume() > 0) {
                            sb.append("/").append(loadData.getVolume()).append("方");
                        }
                        setContent(sb.toString());
                        Intent intent = new Intent(MainApplication.getInstance(), LoadDispatchActivity.class);
                        intent.putExtra("newLoadVo", loadData);
                        setIntent(intent);
                    }
                    break;
                    // Codes 1100, 1101 and 1103 to 1106 get fixed deposit texts; 1102 is not
                    // listed and falls to the raw message.
                    case 1100:
                        setContent("[保证金]请你确认是否同意支付");
                        break;
                    case 1101:
                        setContent("[保证金]已收取成功");
                        break;
                    case 1103:
                        setContent("[保证金]请你确认是否同意退还");
                        break;
                    case 1104:
                        setContent("[保证金]已同意退还");
                        break;
                    case 1105:
                        setContent("[保证金]请你确认是否同意扣留");
                        break;
                    case 1106:
                        setContent("[保证金]已同意扣留");
                        break;
                    default:
                        setContent(vv.getMsg());
                        break;
                }
            }
            // Without needNotice, b stays true and the notification always goes out.
            boolean b = true;
            if (isNeedNotice()) {
                b = getResolverDao().getLastMsgNotice(vv.getType(), vv.getUser_id());
            }
            if (b) {
                showNotification(getTitle(), getContent(), getIntent(), vv.getAvatar());
            }
        }
    }

    /**
     * Looks up the contact itself and maps only mtype 1203 to "[新货源]". It skips the
     * getLastMsgNotice check and stores nothing.
     */
    public void loadNotification(MsgVo vv) {
        ContactData vo = resolverDao.selectContactByUserId(vv.getUser_id());
        if (vo != null) {
            vv.setDisplay_name(vo.getName());
            vv.setAvatar(vo.getAvatar());
        } else {
            vv.setDisplay_name("" + vv.getUser_id());
        }
        setNotifyId(vv.getUser_id());
        if (getIntent() != null) {
            if (getTitle() == null) {
                setTitle(vv.getDisplay_name());
            }
            if (getContent() == null) {
                switch (vv.getmType()) {
                    case 1203:
                        setContent("[新货源]");
                        break;
                    default:
                        setContent(vv.getMsg());
                        break;
                }
            }
            showNotification(getTitle(), getContent(), getIntent(), vv.getAvatar());
        }
    }

    public void loadForceNotification(MsgVo vv) {
        // Same temporary forcing of the memory flag as forceNoticeWithSaveMsg, restored in
        // finally.
        boolean wasTrimmed = MainApplication.getInstance().isTrimmedMemory();
        MainApplication.getInstance().trimmedMemory(true);
        try {
            loadNotification(vv);
        } finally {
            MainApplication.getInstance().trimmedMemory(wasTrimmed);
        }
    }

    public void showNotification(String title, String content, Intent intent) {
        // Posts with no large icon.
        showNotification(title, content, intent, null);
    }

    public void showNotification(String title, String content, Intent intent, String imgPath) {
        // While the flag is false, the call returns without posting anything.
        if (MainApplication.getInstance().isTrimmedMemory()) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_yun56)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(content);
            // A null or unloadable image path just leaves the large icon unset.
            Bitmap img = getImage(imgPath);
            if (img != null) {
                builder.setLargeIcon(img);
            }
            // The request code is the counter's current value. Since the counter moves only in the
            // else branch, successive notifications with a positive notifyId share the same code.
            PendingIntent pt = PendingIntent.getActivity(context, notification_id, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(pt);
            builder.setAutoCancel(true);
            // A positive notifyId replaces that slot's earlier notification; otherwise the counter
            // gives a new id and then advances.
            if (getNotifyId() > 0) {
                nm.notify(getNotifyId(), builder.build());
            } else {
                nm.notify(notification_id++, builder.build());
            }
        }
    }

    public String fileWrite(byte[] contentByteArray, String suffix) {

        // The name is the current time in milliseconds plus the suffix, placed under yun56/voice
        // on external storage; for example, ".amr" gives "<millis>.amr".
        String fileName = System.currentTimeMillis() + suffix;
        String baseAudioPath = Environment.getExternalStorageDirectory().getPath() + "/yun56/voice/";
        File destDir = new File(baseAudioPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String mFilePath = baseAudioPath + fileName;
        FileOutputStream fos = null;
        try {
            File target = new File(mFilePath);
            // Rejects a suffix carrying path parts such as "/../x" that would put the file outside
            // the voice folder. The IOException is only logged, and nothing is written.
            if (!destDir.getCanonicalFile().equals(target.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            fos = new FileOutputStream(target);
            fos.write(contentByteArray);
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned in every case, so the result alone does not show whether the bytes
        // were written.
        return mFilePath;
    }

    private Bitmap getImage(String path) {
        if (path != null) {
            try {
                // An http link is fetched synchronously through Picasso and center-cropped to
                // 144×144 pixels. Anything else is decoded as a local file. Any exception gives
                // null.
                return path.startsWith("http") ? Picasso.with(context).load(path).resize(144, 144).centerCrop().get() : BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


}
