/*
 * Turns incoming chat messages and notice command messages into status-bar notifications, or into
 * a direct jump to the matching screen when the user is already on it. One shared instance keeps a
 * map from sender, group or notice resource ID to its NotifationMessage, so repeated chat messages
 * from one sender reuse one notification ID and raise its unread count until cleanNotification
 * removes the entry. sendNoticeNotification and sendMessageNotification pick the target screen,
 * build text with getNoticeNotifyText or getMessageNotifyText, post through showNotification and
 * getNotifation, then call viberateAndPlayTone. Creating the instance also registers a listener
 * that rebroadcasts each new command message.
 */
package net.ralrivel.project.megrez.global;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.NotifationTypeEnum;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.entity.MessageCmdEntity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.entity.NotifationMessage;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.function.common.NotifationRedirectActivity;
import net.ralrivel.project.megrez.function.main.MainActivity;
import net.ralrivel.project.megrez.function.main.MainFragment;
import net.ralrivel.project.megrez.function.notice.list.NoticeFragment;
import net.ralrivel.project.megrez.function.notice.list.NoticeReceivedDetailActivity;
import net.ralrivel.project.megrez.function.notice.list.NoticeReleasedDetailActivity;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 新消息和透传消息通知管理类
 */
public class NotifationManager {
    /**
     * Created on the first getInstance call; each construction registers its own command listener
     * with the chat manager.
     */
    private static NotifationManager instance;

    /**
     * 通知ID计数，重启程序时，初始化
     */
    private static int count = 0;

    /**
     * ID 缓存（此处未用）
     */
    private static List<Integer> notifationIdList;

    /**
     * ID 缓存（此处未用）
     */
    private static int notifationIds[];

    /**
     * NotificationManager 用于刷新系统通知状态栏标记
     */
    protected NotificationManager notificationManager = null;

    /**
     * 透传消息广播action
     */
    private String NOTICE_ACTION_RECV_MSG = "net.ralrivel.project.intent.action.NOTICE_RECEIVE_MESSAGE";

    /**
     * 音频管理类
     */
    protected AudioManager audioManager;

    /**
     * 震动管理类
     */
    protected Vibrator vibrator;

    /**
     * 铃声
     */
    protected Ringtone ringtone = null;

    /**
     * English phrases indexed by message kind in getMessageNotifyText: 0 command, 1 image, 2
     * voice, 3 location, 4 video, 5 file.
     */
    protected static final String[] msg_eng = {"sent a message", "sent a picture", "sent a voice",
            "sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages"};
    /**
     * Chinese phrases in the same order, so one index means the same kind in either language.
     */
    protected static final String[] msg_ch = {"发来一条消息", "发来一张图片", "发来一段语音",
            "发来位置信息", "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息"};
    /**
     * Static and set only by the constructor from the default locale, so getMessageNotifyText
     * reads null here until an instance has been created.
     */
    protected static String[] msgs;
    private static String TAG = NotifationManager.class.getSimpleName();
    /**
     * Raised by one for each Received notice in sendNoticeNotification; only setNoticeUnReadNum
     * can lower it.
     */
    private int noticeUnReadNum = 0;

    /**
     * 最近通知的时间
     */
    protected long lastNotifiyTime;

    /**
     * 存放未读消息 key: 发送人/群组账号或通知资源ID val:NotifationMessage
     */
    private Map<String, NotifationMessage> emMessageNotifyIDMap;

    public NotifationManager() {
        // Only the language part is compared, so any "zh" locale, regional or not, picks Chinese
        // and every other language falls back to English.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            msgs = msg_ch;
        } else {
            msgs = msg_eng;
        }
        // Handles only new command messages: each one is wrapped in a broadcast with the
        // NOTICE_ACTION_RECV_MSG action and the message under the "message" extra, sent from the
        // application context.
        EMEventListener emEventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                switch (event.getEvent()) {
                    case EventNewCMDMessage: {
                        EMMessage message = (EMMessage) event.getData();
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(NOTICE_ACTION_RECV_MSG);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("message", message);
                        MegrezApplication.getInstance().sendBroadcast(broadcastIntent);
                    }
                }
            }
        };
        EMChatManager.getInstance().registerEventListener(emEventListener,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewCMDMessage});
        emMessageNotifyIDMap = new HashMap<String, NotifationMessage>();
        // Audio and vibrator services come from the application context, so they do not depend on
        // which activity is current.
        audioManager = (AudioManager) MegrezApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) MegrezApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns the shared instance, building it on first call, which also registers the listener
     * and chooses the phrase language.
     */
    public static NotifationManager getInstance() {
        if (instance == null) {
            instance = new NotifationManager();
        }
        return instance;
    }

    /**
     * 处理通知类透传消息的提醒
     *
     * @param message
     */
    public synchronized void sendNoticeNotification(EMMessage message) {
        if (message == null) {
            return;
        }
        // The body is cast to CmdMessageBody without a check, so only command messages may be
        // passed in; its action selects the notice kind.
        CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
        final String action = cmdMsgBody.action;

        NoticeCmdEntity noticeCmdEntity = null;
        try {
            // The notice payload is JSON in the "notice" attribute; an empty value, a parse
            // yielding null, or an exception before assignment leaves noticeCmdEntity null and the
            // method returns without notifying.
            String noticeJsonStr = message.getStringAttribute("notice");
            if (StringUtil.isNotEmpty(noticeJsonStr)) {
                noticeCmdEntity = GsonUtils.fromJson(noticeJsonStr, NoticeCmdEntity.class);

                if (noticeCmdEntity != null) {
                    noticeCmdEntity.setNotifationType(NotifationTypeEnum.Notice.getValue());// 设置类型
                    // An unknown action falls back to Received, so an unrecognised command still
                    // counts as a new notice and raises the unread count.
                    NoticeCmdTypeEnum noticeCmdTypeEnum = NoticeCmdTypeEnum.parseByAction(action);
                    if (noticeCmdTypeEnum == null) {
                        noticeCmdTypeEnum = NoticeCmdTypeEnum.Received;
                    }
                    noticeCmdEntity.setCmdType(noticeCmdTypeEnum.getValue());// 设置通知类型

                    if (noticeCmdEntity.getCmdType() == NoticeCmdTypeEnum.Received.getValue()) {// 有新的通知
                        setNoticeUnReadNum(getNoticeUnReadNum() + 1); // 未读 + 1
                    }

                    // Stored under its resource ID in the same map as chat keys, so
                    // cleanNotification with that ID cancels it; a repeated resource ID replaces
                    // the earlier entry.
                    emMessageNotifyIDMap.put(noticeCmdEntity.getResId(), noticeCmdEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (noticeCmdEntity == null) {
            return;
        }

        // Each notice gets a fresh ID from the shared counter, unlike a known chat sender, so two
        // notices get separate status-bar entries and separate PendingIntents.
        noticeCmdEntity.setNotifationId(++count);// 设置通知ID

        Activity topActivity = ActivityManager.getInstance().currentActivity;
        String topActivityName = AndroidUtils.getTopActivityName(topActivity);

        String startActivityName = null;
        // A direct jump needs all three: the tracked activity is MainActivity, it is also the top
        // activity by name, and its content fragment is the notice list; the screen is then
        // restarted with the notice attached and no notification, sound or vibration follows.
        if (ActivityManager.getInstance().currentActivity instanceof MainActivity
                && MainActivity.class.getName().equals(topActivityName)
                && ((MainActivity) ActivityManager.getInstance().currentActivity).getContentFragment().getClass().getName().equals(NoticeFragment.class.getName())) {// 当前停留在通知列表页时，直接跳转
            startNoticeActivty(topActivityName, noticeCmdEntity);
            Log.i(TAG, "===============NotifationManager跳转到通知列表页================");
        } else {
            // Received notices open the received-detail screen, Read and Sign ones the
            // released-detail screen; any other kind leaves startActivityName null.
            if (noticeCmdEntity.getCmdType() == NoticeCmdTypeEnum.Received.getValue()) {
                startActivityName = NoticeReceivedDetailActivity.class.getName();
            } else if (noticeCmdEntity.getCmdType() == NoticeCmdTypeEnum.Read.getValue() || noticeCmdEntity.getCmdType() == NoticeCmdTypeEnum.Sign.getValue()) {
                startActivityName = NoticeReleasedDetailActivity.class.getName();
            }

            // 返回是否开启了"通知消息"
            if (AppContext.getInstance().getSettingState(ToggleButtonTypeEnum.NoticeMessage.getValue())) {
                // The home badge is refreshed only for Received notices and only while the home
                // fragment is the visible content; otherwise the raised count is just stored.
                if (ActivityManager.getInstance().currentActivity instanceof MainActivity
                        && ((MainActivity) ActivityManager.getInstance().currentActivity).getContentFragment().getClass().getName().equals(MainFragment.class.getName())
                        && noticeCmdEntity.getCmdType() == NoticeCmdTypeEnum.Received.getValue()) {// 有未读消息, 设置首页的未读消息数量
                    MainFragment mainFragment = ((MainFragment) ((MainActivity) ActivityManager.getInstance().currentActivity).getContentFragment());
                    mainFragment.initUnReadNum(getNoticeUnReadNum());
                }
                showNotification(startActivityName, noticeCmdEntity, getNoticeNotifyText(noticeCmdEntity));// 弹出新的通知
                // The message is passed so a silent one produces no sound or vibration.
                viberateAndPlayTone(message);// 播放震动
                Log.i(TAG, "===============NotifationManager显示通知消息提醒================");
            }
        }
    }

    /**
     * 处理环信用户/群组聊天消息的提醒
     *
     * @param message
     */
    public synchronized void sendMessageNotification(EMMessage message) {
        if (message == null) {
            return;
        }
        // 获取会话类型 [Chat： 单聊; GroupChat： 群聊; 其他： 陌生人]
        String chatType = String.valueOf(message.getChatType());
        String username;// 获取发消息用户Username（单聊），群组账号（群聊）
        if ("Chat".equals(chatType)) {// 单聊
            username = message.getFrom();
        } else {// 群聊
            username = message.getTo();
        }

        MessageCmdEntity messageCmdEntity;
        // The first message from a key creates the entry with a new notification ID and count 1;
        // later ones reuse that ID, so the posted notification is replaced with the new text and a
        // higher count, e.g. a third message shows 3. Only the text content and count change on
        // later messages.
        if (!emMessageNotifyIDMap.containsKey(username)) {// 当前map中不存在该ID(发消息的用户，或群组)
            messageCmdEntity = new MessageCmdEntity();

            // Codes are 1 single chat, 2 group chat, 3 any other type; they drive the group-name
            // lookup and the settings check below.
            messageCmdEntity.setChatType("Chat".equals(chatType) ? 1 : ("GroupChat".equals(chatType) ? 2 : 3));// 1： 单聊 2： 群聊 3： 陌聊
            messageCmdEntity.setType(message.getType());// 设置消息类型
            messageCmdEntity.setUsername(username);
            messageCmdEntity.setNotifationType(NotifationTypeEnum.Message.getValue());// 设置聊天消息通知类型
            messageCmdEntity.setNotifationId(++count);// 设置消息通知ID
            messageCmdEntity.setNotifationType(messageCmdEntity.getNotifationType());
            messageCmdEntity.setUnReadMessageNum(1);
            // Only text messages store their content, which becomes the notification text; other
            // kinds are described by a fixed phrase.
            if (message.getType().equals(EMMessage.Type.TXT)) {
                messageCmdEntity.setTxtContent(((TextMessageBody) message.getBody()).getMessage());
            }

            emMessageNotifyIDMap.put(messageCmdEntity.getUsername(), messageCmdEntity);
        } else {
            messageCmdEntity = (MessageCmdEntity) emMessageNotifyIDMap.get(username);

            if (message.getType().equals(EMMessage.Type.TXT)) {
                messageCmdEntity.setTxtContent(((TextMessageBody) message.getBody()).getMessage());
            }
            // The count keeps growing until cleanNotification removes the key, after which the
            // next message starts again at 1 with a new ID.
            messageCmdEntity.setUnReadMessageNum(messageCmdEntity.getUnReadMessageNum() + 1);
        }

        Activity topActivity = ActivityManager.getInstance().currentActivity;
        String topActivityName = AndroidUtils.getTopActivityName(topActivity);
        // With the chat screen on top, it is started again with the entity instead of any
        // notification, sound or vibration; only the top activity name is checked, not which
        // conversation is open.
        if (ChatActivity.class.getName().equals(topActivityName)) {
            startNoticeActivty(topActivityName, messageCmdEntity);
            Log.i(TAG, "===============NotifationManager跳转到聊天页面================");
        } else {
            // Group messages need the party setting and private messages the privacy setting; type
            // 3 always passes. E.g. a group message with the party setting off shows nothing,
            // though its count was still raised.
            if ((AppContext.getInstance().getSettingState(ToggleButtonTypeEnum.PartyMessage.getValue()) || messageCmdEntity.getChatType() != 2)// 群应用消息 || 不是群聊消息
                    && (AppContext.getInstance().getSettingState(ToggleButtonTypeEnum.PrivacyMessage.getValue()) || messageCmdEntity.getChatType() != 1)) {// 私应用消息 || 不是私聊消息
                showNotification(ChatActivity.class.getName(), messageCmdEntity, getMessageNotifyText(messageCmdEntity));// 弹出新的通知
                viberateAndPlayTone(message);// 播放震动

                Log.i(TAG, "===============NotifationManager显示聊天消息提醒================");
            }
        }
    }

    private void showNotification(String startActivityName, NotifationMessage notifationMessage, String notifyText) {
        // The system service is fetched on first use and kept; posting with the entity's ID
        // replaces any earlier notification using that ID.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MegrezApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Notification notification = getNotifation(startActivityName, notifationMessage, notifyText);// 构建通知
        notificationManager.notify(notifationMessage.getNotifationId(), notification);// 显示
    }

    /**
     * 启动特定Activity
     *
     * @param activityName
     * @param notifationMessage
     */
    private void startNoticeActivty(String activityName, NotifationMessage notifationMessage) {
        // The tracked current activity is both the package context and the starter, and the entity
        // travels under the same "notifationMessage" key that getNotifation uses, so the started
        // screen reads it the same way on both paths.
        Intent intent = new Intent();
        intent.setClassName(ActivityManager.getInstance().currentActivity, activityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notifationMessage", notifationMessage);
        ActivityManager.getInstance().currentActivity.startActivity(intent);
    }

    private Notification getNotifation(String startActivityName, NotifationMessage notifationMessage, String notifyText) {
        // Every context here comes from the tracked current activity, so building a notification
        // needs that activity to be set; the title is the app label.
        PackageManager pManager = ActivityManager.getInstance().currentActivity.getPackageManager();
        String appname = (String) pManager.getApplicationLabel(ActivityManager.getInstance().currentActivity
                .getApplicationInfo());// 应用名称

        String contentTitle = appname;// 通知栏标题

        Notification notification = null;

        // 设置通知的声音，使用系统默认声音
        Uri defaultSoundUrlUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // 设置通知内容
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                ActivityManager.getInstance().currentActivity).setSmallIcon(
                ActivityManager.getInstance().currentActivity.getApplicationInfo().icon).setSound(defaultSoundUrlUri).setWhen(
                System.currentTimeMillis());

        // A tap always opens NotifationRedirectActivity, which receives both the entity and the
        // name of the screen to open.
        Intent msgIntent = new Intent(ActivityManager.getInstance().currentActivity, NotifationRedirectActivity.class);

        msgIntent.putExtra("notifationMessage", notifationMessage);
        msgIntent.putExtra("startActivityName", startActivityName);

        // The notification ID as request code gives one PendingIntent per notification;
        // FLAG_UPDATE_CURRENT refreshes its extras when a chat reuses its ID, so a tap carries the
        // latest entity and count.
        PendingIntent backIntent = PendingIntent.getActivity(ActivityManager.getInstance().currentActivity, notifationMessage.getNotifationId(), msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentTitle(contentTitle);// 设置通知栏标题
        mBuilder.setTicker(notifyText);
        mBuilder.setContentText(notifyText); // 显示的详细内容
        mBuilder.setContentIntent(backIntent); // 关联PendingIntent
        // For chat entries this is the per-key count kept in sendMessageNotification.
        mBuilder.setNumber(notifationMessage.getUnReadMessageNum());// 未读数量
        notification = mBuilder.build();
        return notification;
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示
     *
     * @param messageCmdEntity
     * @return
     */
    public static String getMessageNotifyText(MessageCmdEntity messageCmdEntity) {
        // For group chats the group ID is swapped for its display name; the text is the name, a
        // space, then the message text or the localized phrase, e.g. an image from "u1" in English
        // gives "u1 sent a picture".
        String username = messageCmdEntity.getUsername();
        if (messageCmdEntity.getChatType() == 2) {
            username = EMGroupManager.getInstance().getGroup(username).getGroupName();
        }
        String notifyText = username + " ";
        // A type with no case leaves only the name and a trailing space.
        switch (messageCmdEntity.getType()) {
            case CMD:
                notifyText += msgs[0];
                break;
            case IMAGE:
                notifyText += msgs[1];
                break;
            case VOICE:
                notifyText += msgs[2];
                break;
            case LOCATION:
                notifyText += msgs[3];
                break;
            case VIDEO:
                notifyText += msgs[4];
                break;
            case FILE:
                notifyText += msgs[5];
                break;
            case TXT:// 文本消息
                notifyText += messageCmdEntity.getTxtContent();
                break;
        }

        return notifyText;
    }

    /**
     * 根据通知内容和通知类型获取通知内容提示
     *
     * @param notice
     * @return
     */
    public static String getNoticeNotifyText(NoticeCmdEntity notice) {
        // With the show-new-message setting off, a generic tip hides sender and title; otherwise
        // the string for the kind is formatted with sender name and title, and a kind other than
        // Received, Sign or Read returns null.
        String notifyText = null;
        String sendUserRealName = notice.getSendUserRealName();
        String title = notice.getTitle();
        if (!AppContext.getInstance().getSettingState(ToggleButtonTypeEnum.ShowNewMessage.getValue())) {
            notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_tip);
        } else {
            if (notice.getCmdType() == NoticeCmdTypeEnum.Received.getValue()) {// 有未读通知
                notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_received,sendUserRealName,title);
            }
            if (notice.getCmdType() == NoticeCmdTypeEnum.Sign.getValue()) {// 有新的签收状态
                notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_sign,sendUserRealName,title);
            }
            if (notice.getCmdType() == NoticeCmdTypeEnum.Read.getValue()) {// 有新的反馈（已阅读消息）
                notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_read,sendUserRealName,title);
            }
        }
        return notifyText;
    }

    /**
     * 当前通知对象震动，播放铃声
     *
     * @param message
     */
    public void viberateAndPlayTone(EMMessage message) {
        // A null message skips the silent check, so an alert can still play.
        if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }

        // Gates run in order: the SDK's notification setting, a one-second throttle, silent ringer
        // mode, then separate vibrate and sound settings.
        HXSDKModel model = HXSDKHelper.getInstance().getModel();
        if (!model.getSettingMsgNotification()) {// 返回是否开启了"通知消息"
            return;
        } else {
            // The timestamp is set before the ringer check, so even an alert swallowed by silent
            // mode opens a new window; e.g. alerts at 0 ms and 900 ms yield only the first.
            if (System.currentTimeMillis() - lastNotifiyTime < 1000) {// 小于1秒的不再提醒
                return;
            }
            try {
                lastNotifiyTime = System.currentTimeMillis();
                // 判断是否处于静音模式
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    EMLog.e(TAG, "in slient mode now");
                    return;
                } else {
                    if (model.getSettingMsgVibrate()) {
                        // Wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms; repeat index -1
                        // plays the pattern once.
                        long[] pattern = new long[]{0, 180, 80, 120};
                        vibrator.vibrate(pattern, -1);
                    }

                    if (model.getSettingMsgSound()) {
                        // The ringtone is looked up once and cached; if none is found the method
                        // returns and the lookup is retried on the next alert.
                        if (ringtone == null) {
                            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            ringtone = RingtoneManager.getRingtone(MegrezApplication.getInstance(),
                                    notificationUri);
                            if (ringtone == null) {
                                EMLog.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
                                return;
                            }
                        }

                        // A tone still playing is not restarted, so close alerts do not stack.
                        if (ringtone.isPlaying())
                            return;
                        String vendor = Build.MANUFACTURER;
                        ringtone.play();
                        // on samsung phones the ringtone may keep playing,
                        // so stop it after 3s if needed
                        if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                            Thread ctlThread = new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        if (ringtone.isPlaying()) {
                                            ringtone.stop();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            };
                            ctlThread.start();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 产生给定范围的随机序列
     *
     * @param num
     * @return
     */
    public static int[] getRandomSequence(int num) {
        // Builds a random permutation of 0 to num-1 from a shrinking pool: each pick is
        // overwritten by the pool's last value and the pool shrinks, so no value repeats. E.g. num
        // 3, pool [0,1,2]: index 1 gives 1, pool [0,2]; index 1 gives 2, pool [0]; result [1,2,0].
        // num 0 gives an empty array and a negative num throws.
        int[] seq = new int[num];
        int[] sequence = new int[num];
        int ssize = num;
        for (int index = 0; index < num; index++) {
            seq[index] = index;
        }
        Random random = new Random();
        for (int i = 0; i < num; i++) {
            // 获得随机位置
            int number = random.nextInt(ssize);
            // 得到随机位置的值
            sequence[i] = seq[number];
            // 将随机位置的值设置成已经获得的值
            seq[number] = seq[ssize - 1];
            ssize--;
        }
        return sequence;
    }

    /**
     * 产生给定范围的随机序列
     *
     * @param start
     * @param end
     * @return
     */
    public static int[] getRandomSequence(int start, int end) {
        // Same draw over start to end-1, end excluded: start 5, end 8 yields some order of 5, 6
        // and 7; end below start throws when the arrays are created.
        int num = end - start;
        int[] seq = new int[num];
        int[] sequence = new int[num];
        int ssize = num;
        for (int index = 0; index < num; index++) {
            seq[index] = index + start;
        }
        Random random = new Random();
        for (int i = 0; i < num; i++) {
            // 获得随机位置
            int number = random.nextInt(ssize);
            // 得到随机位置的值
            sequence[i] = seq[number];
            // 将随机位置的值设置成已经获得的值
            seq[number] = seq[ssize - 1];
            ssize--;
        }
        return sequence;
    }

    /**
     * 清除某个未读消息通知
     *
     * @param username
     */
    public void cleanNotification(String username) {
        // Takes the key used when posting, a chat sender, group ID or notice resource ID; removing
        // the entry resets that chat's count and ID for its next message, and an unknown key does
        // nothing.
        if (notificationManager == null)
            notificationManager = (NotificationManager) MegrezApplication.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE);
        NotifationMessage message = emMessageNotifyIDMap.get(username);
        if (message != null) {
            emMessageNotifyIDMap.remove(username);
            notificationManager.cancel(message.getNotifationId());
        }
    }

    /**
     * 按通知ID清除通知
     *
     * @param notifationId
     */
    public void clearNotification(int notifationId) {
        // Cancels by ID without touching the map, so that chat keeps its count and ID; 0 is
        // ignored, and IDs from the counter start at 1.
        if (notificationManager == null)
            notificationManager = (NotificationManager) MegrezApplication.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE);
        if (notifationId != 0)
            notificationManager.cancel(notifationId);
    }

    public int getNoticeUnReadNum() {
        return noticeUnReadNum;
    }

    public void setNoticeUnReadNum(int noticeUnReadNum) {
        this.noticeUnReadNum = noticeUnReadNum;
    }
}
