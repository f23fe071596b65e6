/*
 * Holds process-wide app state in one lazily created instance: the preference store, the start
 * mode, upgrade info, the chosen notice receivers and a ten-thread executor. It also connects the
 * chat SDK to the app's own user service. init must run first to set the static context. initHx
 * then registers contact, connection and group listeners, which turn SDK events into server
 * lookups by username, local database writes and UI refreshes through ActivityManager. Notice
 * command pushes either open the notice screen directly or post a status-bar notification.
 * loginOut and closeApp tear this down by logging out of the chat SDK, marking unfinished notice
 * sends as failed and clearing notifications.
 */
package net.ralrivel.project.megrez.global;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import net.ralrivel.project.megrez.function.chat.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.db.dao.NoticeDao;
import net.ralrivel.project.megrez.dictionary.NoticeCmdTypeEnum;
import net.ralrivel.project.megrez.dictionary.ReleaseStateEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.dictionary.ToggleButtonTypeEnum;
import net.ralrivel.project.megrez.entity.NoticeChooseReceiverEntity;
import net.ralrivel.project.megrez.entity.NoticeCmdEntity;
import net.ralrivel.project.megrez.function.chat.MobMainActivity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.main.MainActivity;
import net.ralrivel.project.megrez.function.main.MainFragment;
import net.ralrivel.project.megrez.function.main.SplashActivity;
import net.ralrivel.project.megrez.function.notice.ReleaseService;
import net.ralrivel.project.megrez.function.notice.list.NoticeFragment;
import net.ralrivel.project.megrez.function.notice.list.NoticeRedirectActivity;
import net.ralrivel.project.megrez.function.slidemenu.LeftSlideMenuFragment;
import net.ralrivel.project.megrez.utils.PreferenceService;
import net.ralrivel.project.megrez.utils.UserUtils;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrez.widget.location.LocationService;
import net.ralrivel.project.megrezlib.network.http.CommonServiceCallback;
import net.ralrivel.project.megrezlib.network.http.HttpMessage;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 应用程序全局变量
 */
public class AppContext {

    /**
     * 环信账号密码
     */
    public static final String HX_PASSWORD = "HX_PASSWORD_PLACEHOLDER";

    /**
     * Log tag, also used as a prefix, giving tags such as "AppContext.destoryHx".
     */
    private static String TAG = "AppContext";

    /**
     * Created lazily by getPreference. closeApp, loginOut, getSettingState and changeSettingState
     * read this field directly, so they rely on getPreference having been called at least once
     * before.
     */
    private PreferenceService mPreference;

    /**
     * Holds one of the START_MODE_* values; it is read and written only through the synchronized
     * accessors, so a value set on one thread is seen on another.
     */
    private int mStartMode;

    /**
     * Set in init from the static context; nothing else in this class reads it afterwards.
     */
    private DemoHXSDKHelper hxSDKHelper;

    /**
     * Both DAOs are created inside the initHx task, so saveInviteMsg and the contact listener can
     * only use them after that task has run.
     */
    private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;
    /**
     * Kept so that destoryHx can remove the same listener instance that initHx registered.
     */
    private MyConnectionListener connectionListener = null;
    /**
     * Created on the first showNotification call; until then clearNoticeNotification has nothing
     * to cancel and does nothing.
     */
    protected NotificationManager notificationManager = null;
    /**
     * Built in init with the application context; the setter lets callers replace it.
     */
    private LocationService locationService;
    /**
     * 是否强制升级
     */
    private int forceUpdate;
    /**
     * 短版本号
     */
    private int versionCode;
    /**
     * Android端最新版本的下载路径
     */
    private String packageUrl;

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * 应用程序上下文
     */
    private static Context mContext;
    /**
     * 应用程序全局变量
     */
    private static AppContext mInstance;
    /**
     * 接收人的显示列表
     */
    private ArrayList<NoticeChooseReceiverEntity> checkedReceiveList;
    /**
     * 左侧侧边栏
     */

    private static LeftSlideMenuFragment leftSlideMenuFragment;

    /**
     * Kept, like connectionListener, so destoryHx can unregister exactly the instance that was
     * added.
     */
    private MyGroupChangeListener groupChangeListener = null;
    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call; the private constructor leaves this as the only way to get one.
     */
    public static AppContext getInstance() {
        if (mInstance == null) {
            mInstance = new AppContext();
        }
        return mInstance;
    }

    /**
     * 线程池对象
     */
    private ExecutorService mCachedThreadPool = Executors.newFixedThreadPool(10);

    /**
     * Plain holder exposed through getGroup and setGroup; no other method in this class reads it.
     */
    private EMGroup group;

    /**
     * Private, so instances come only from getInstance.
     */
    private AppContext() {

    }

    /**
     * 执行线程
     *
     * @param runnable
     */
    public synchronized void executeThread(Runnable runnable) {
        // Queues the task on the fixed pool of 10 threads; when all 10 are busy, further tasks
        // wait in the pool's queue. After closeApp shuts the pool down, the executor rejects new
        // tasks with RejectedExecutionException.
        mCachedThreadPool.execute(runnable);
    }

    /**
     * 初始化软件
     *
     * @param context 应用程序上下文
     */
    protected void init(MegrezApplication context) {
        // Must run before anything that needs mContext: preferences, the DAOs, string resources
        // and the location service.
        mContext = context;
        // Hands the chat SDK helper the same application context.
        hxSDKHelper = DemoHXSDKHelper.getInstance(mContext);
        //初始化接收人显示列表
        checkedReceiveList = new ArrayList<>();
        // A location service is created on every init call, replacing any earlier one.
        locationService = new LocationService(mContext);

    }

    public LocationService getLocationService() {
        return locationService;
    }

    public void setLocationService(LocationService locationService) {
        this.locationService = locationService;
    }

    /**
     * 启动软件后的初始化模式：正常
     */
    public static final int START_MODE_NORMAL = 0;
    /**
     * 启动软件后的初始化模式：重新登录
     */
    public static final int START_MODE_RELOGIN = 1;
    /**
     * 启动软件后的初始化模式：关闭当前Activity
     */
    public static final int START_MODE_CLOSE = 2;
    /**
     * 启动软件后的初始化模式：关闭当前Activity，不播放过渡动画
     */
    public static final int START_MODE_FAST_CLOSE = 3;

    /**
     * Stores one of START_MODE_NORMAL (0), START_MODE_RELOGIN (1), START_MODE_CLOSE (2) or
     * START_MODE_FAST_CLOSE (3); no range check is made.
     */
    public synchronized void setStartMode(int mode) {
        mStartMode = mode;
    }
    /**
     * 获取启动软件后的初始化模式
     *
     * @return 启动软件后的初始化模式
     */
    public synchronized int getStartMode() {
        // Synchronized together with setStartMode, so both share the instance lock.
        return mStartMode;
    }

    /**
     * 获取启动软件后的初始化模式：正常
     *
     * @return
     */
    public static int getStartModeNormal() {
        // Always returns 0, the same as START_MODE_NORMAL.
        return START_MODE_NORMAL;
    }


    /**
     * closeApp 关闭程序
     */
    public void closeApp(final Activity activity) {
        // Shutdown order: dismiss any loading dialog, send the user to the home screen, then tear
        // down chat, notices, notifications and activities before the delayed kill.
        LoadingProgressDialog.cancelLoadingDialog();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The home intent is started from the application context, not an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MegrezApplication.getInstance().startActivity(intent);
        // destoryHx logs out of the chat SDK on its own background thread, so this call returns
        // before logout finishes.
        destoryHx();
        // Marks interrupted notice sends as failed and removes the notice notifications before the
        // process goes away.
        finishNotice();
        // Clears the notification with id 0 through the app's own notification helper.
        NotifationManager.getInstance().clearNotification(0);
        // Closes the activities tracked by ActivityManager.
        ActivityManager.getInstance().destory();
        // 统计app关闭
        MobclickAgent.onKillProcess(MegrezApplication.getInstance());
        // Stores false under "isShowVersion" before exit.
        mPreference.save("isShowVersion", false);
        // The kill runs on a separate thread after a one-second sleep, which gives the
        // asynchronous logout and queued pool tasks time to run. An interrupted sleep is only
        // printed and the shutdown goes on.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // shutdown stops new tasks from being accepted but lets already queued ones
                // finish; the isShutdown check avoids calling it twice.
                if (mCachedThreadPool != null && !mCachedThreadPool.isShutdown()) {
                    // 关闭线程池
                    mCachedThreadPool.shutdown();
                }
                Log.d("Appcontext.closeApp", "关闭程序.....");
                // Kills this process by its own pid; System.exit after it only runs if the kill
                // has not yet taken effect.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).start();
    }

    /**
     * loginOut 退出登录
     */
    public void loginOut() {
        // Clears the saved last login user and then the in-memory current user, so settings keys
        // and the login check in isStartLoginActivity no longer see a user.
        mPreference.save("last_login_user", "");
        UserManager.getInstance().setCurrentUser(null);
        // Same teardown as closeApp: asynchronous chat logout, failing unfinished notice sends and
        // clearing notifications.
        destoryHx();
        finishNotice();
        NotifationManager.getInstance().clearNotification(0);
        mPreference.save("isShowVersion", false);
        // Finishes every tracked activity; unlike closeApp, the process keeps running.
        ActivityManager.getInstance().finishAllActivity();
        // Ends the analytics profile session for the signed-out user.
        MobclickAgent.onProfileSignOff();
        // Restarts the app from SplashActivity; NEW_TASK is needed because the application
        // context, not an activity, starts it.
        Intent intent = new Intent(MegrezApplication.getInstance(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MegrezApplication.getInstance().startActivity(intent);
    }

    /**
     * 关闭发送中模块
     */
    private void finishNotice() {
        // Runs only while ReleaseService reports an unfinished send. It bulk-updates every row in
        // the Releasing state to ReleaseFailed so interrupted sends do not stay "in progress". Any
        // database exception is only printed, and hasFinish is set to true either way, so the
        // update runs once until ReleaseService resets the flag.
        if (!ReleaseService.hasFinish()) {
            try {
                NoticeDao noticeDao = new NoticeDao(mContext);
                ContentValues cv = new ContentValues();
                cv.put("release_state", ReleaseStateEnum.ReleaseFailed.getValue());
                noticeDao.updateReleaseState(ReleaseStateEnum.Releasing.getValue(), cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReleaseService.setHasFinish(true);
        }
        // Notice notifications are cleared whether or not a send was pending.
        clearNoticeNotification();
    }

    /**
     * 获取接收人的显示列表
     *
     * @return
     */
    public ArrayList<NoticeChooseReceiverEntity> getCheckedReceiveList() {
        // Returns the shared list itself, so changes a caller makes to it are seen by every other
        // reader.
        return checkedReceiveList;
    }

    /**
     * 保存接收人的显示列表
     *
     * @param checkReceiveList
     */
    public void setCheckedReceiveList(ArrayList<NoticeChooseReceiverEntity> checkReceiveList) {
        // Replaces the shared list reference; init starts it as an empty list.
        this.checkedReceiveList = checkReceiveList;
    }

    /**
     * 获取配置
     *
     * @return
     */
    public PreferenceService getPreference() {
        // Created on first use from mContext, so init must have run before the first call.
        if (null == mPreference) {
            mPreference = new PreferenceService(mContext);
        }
        return mPreference;
    }

    /**
     * 获取左侧菜单实例
     */
    public static LeftSlideMenuFragment getLeftSlideMenuFragmentInstance() {
        // One static fragment instance shared across the app; it is created on the first call and
        // reused afterwards.
        if (null == leftSlideMenuFragment) {
            leftSlideMenuFragment = new LeftSlideMenuFragment();
        }
        return leftSlideMenuFragment;
    }

    /**
     * 判断是否启动接收到的activity
     *
     * @param intent
     */
    public void isStartLoginActivity(Context context, Intent intent) {
        // With no current user, the target is always the login activity, whatever the intent
        // carries. With a user, the target comes from the "targetActivity" extra; when that extra
        // is missing, nothing is started.
        String targetActivityName = "";
        if (null == UserManager.getInstance().getCurrentUser()) {
            targetActivityName = "net.ralrivel.project.megrez.function.login.LoginActivity";
        } else {
            targetActivityName = intent.getStringExtra("targetActivity");
            if (null == targetActivityName) {
                return;
            }
        }
        try {
            // The class is resolved by name through reflection. An unknown class or an activity
            // not declared in the manifest is only printed, and no screen opens.
            Class<?> cls = Class.forName(targetActivityName);
            // The incoming intent is reused, so all its extras reach the target activity.
            intent.setClass(context, cls);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化环信账号
     */
    public void initHx() {
        // Runs on the thread pool, so the DAOs and listeners exist only once this task has
        // executed, not when initHx returns.
        executeThread(new Runnable() {

            @Override
            public void run() {
                Log.d("Appcontext.initHx", "初始化环信");
                inviteMessgeDao = new InviteMessgeDao(mContext);
                userDao = new UserDao(mContext);
                //设置通讯录同步监听
                EMContactManager.getInstance().setContactListener(new MyContactListener());
                //注册一个监听连接状态的listener
                connectionListener = new MyConnectionListener();
                // Connection and group listeners are added, not set, which is why their instances
                // are kept for removal in destoryHx.
                EMChatManager.getInstance().addConnectionListener(connectionListener);
                //监听群的变化
                groupChangeListener = new MyGroupChangeListener();
                EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
                //加载群
                EMGroupManager.getInstance().loadAllGroups();
                //加载聊天会话
                EMChatManager.getInstance().loadAllConversations();
                //获取当前用户信息，用于推送消息时，展示用户名（头像使用默认）
                DemoHXSDKHelper hxsdkHelper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
                // Fetches the current user's profile asynchronously for use in push display.
                hxsdkHelper.getUserProfileManager().asyncGetCurrentUserInfo();
            }
        });
    }

    /**
     * 当activity退出前调用
     */
    public void destoryHx() {
        // Logs out of the chat SDK. The activity reference is cleared on the caller's thread;
        // listener removal and logout run on a new background thread.
        Log.d(TAG + ".destoryHx", "退出环信");
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        // Clears the helper's activity reference before logout starts.
        sdkHelper.clearActivity();
        // 环信账号退出登录
        new Thread(new Runnable(
        ) {

            @Override
            public void run() {

                // Null checks cover a logout before initHx's task has created the listeners.
                if (connectionListener != null) {
                    EMChatManager.getInstance().removeConnectionListener(connectionListener);
                }
                if (groupChangeListener!= null) {
                    EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
                }
                // Logs out without a callback, so the caller is never told when logout completes.
                DemoHXSDKHelper.getInstance().logout(false, null);

            }
        }).start();
    }

    /**
     * 刷新消息
     */
    public void hxRefreshUI() {
        // Refreshes the current activity, and also the main activity when it is a different one,
        // so both show new counts. When there is no current activity, nothing is refreshed, even
        // if a main activity exists.
        if (null != ActivityManager.getInstance().currentActivity) {
            ActivityManager.getInstance().currentActivity.hxRefreshUI();
            if (null != ActivityManager.getInstance().mainActivity && ActivityManager.getInstance().currentActivity != ActivityManager.getInstance().mainActivity) {
                ActivityManager.getInstance().mainActivity.hxRefreshUI();
            }
        }
    }
 
 /*************************************************
  * <p/>
  * 好友邀请部分
  *************************************************/

    /**
     * notifyNewIviteMessage 通知有访问
     *
     * @param msg
     */
    public void notifyNewIviteMessage(final InviteMessage msg) {
        // Every new invite goes through the server lookup and duplicate check in saveInviteMsg.
        saveInviteMsg(msg);
    }

    /**
     * 保存访问
     *
     * @param message
     */
    private void saveInviteMsg(final InviteMessage message) {

        // Sends the sender's username as a one-element JSON array, for example ["u1"], to the user
        // lookup service, which answers with a list of User profiles.
        Map<String, String> params = new HashMap<>();
        List<String> userList = new ArrayList<>();
        userList.add(message.getFrom());
        params.put("usernames", GsonUtils.toJson(userList));
        // The TypeToken passed last tells the HTTP helper to parse the response into List<User>,
        // which the cast in onSuccess relies on.
        MegrezHttpUtil.sendSyncGetRequest("megrez.user.findByUsernames", params, new CommonServiceCallback() {
            /**
             * https请求成功！
             *
             * @param url     URL
             * @param params  参数,无参数将为null
             * @param msg     HTTP响应信息
             * @param baseObj JSON字符串转换后的Java对象
             */
            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object baseObj) {
                // 数据处理
                // baseObj为JSON字符串转换后的Java对象,url响应码
                if (msg.code == 0) {
                    // An empty or null result list does nothing at all: nothing is saved and the
                    // UI is not refreshed.
                    List<User> userList = (List<User>) baseObj;
                    if (userList != null && userList.size() != 0) {

                        User user = userList.get(0);
                        // 从数据库中去寻找是否之前有过记录
                        List<InviteMessage> invitationMessages = inviteMessgeDao.getMessagesList();
                        for (InviteMessage invitationMessage : invitationMessages) {
                            if (invitationMessage.getFrom().equals(user.getUsername())) {
                                Log.d("onContactAgreed", user.getUsername() + "同意请求重复");
                                return;
                            }
                        }
                        // Copies display data from the server profile into the message before it
                        // is stored.
                        message.setRealName(user.getRealName());
                        message.setNick(user.getNick());
                        // An empty avatar string is stored as null.
                        message.setAvatar(StringUtil.isEmpty(user.getAvatar()) ? null : user.getAvatar());
                        inviteMessgeDao.saveMessage(message);
                        //保存未读数，在好友tab里面显示小红点
                        User friendUser = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends");
                        if (friendUser != null) {
                            friendUser.setUnreadMsgCount(friendUser.getUnreadMsgCount() + 1);
                        }
                        // Vibrates and plays the tone with a null message, because the invite is
                        // not a chat message.
                        HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
                        hxRefreshUI();
                    }
                } else {
                    // A non-zero response code only logs the message text and refreshes the UI.
                    Log.d("saveInviteMsg", "取邀请信息错误：" + msg.message);
                    hxRefreshUI();
                }
            }

            /**
             * https请求失败！
             *
             * @param url 请求URL
             * @param msg HTTP响应信息
             */
            @Override
            public void onFailure(String url, HttpMessage msg) {
                // 数据处理
                Log.d("http_error", msg.message);
            }
        }, new TypeToken<List<User>>() {
        });

    }

    /*************************************************
      * <p/>
      * 监听器
      *************************************************/

    public class MyConnectionListener implements EMConnectionListener {

        /**
         * When groups and contacts are both already synced, the SDK is told on a new thread that
         * it may deliver events. Otherwise only the unsynced lists are fetched, and each fetch's
         * success handler calls notifyForRecevingEvents once the other list is also synced.
         * Delivery therefore starts only after both are done.
         */
        @Override
        public void onConnected() {
            boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();
            boolean contactSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();

            // in case group and contact were already synced, we supposed to   notify sdk we are ready to receive the events
            if (groupSynced && contactSynced) {
                new Thread() {
                    @Override
                    public void run() {
                        HXSDKHelper.getInstance().notifyForRecevingEvents();
                    }
                }.start();
            } else {
                if (!groupSynced) {
                    asyncFetchGroupsFromServer();
                }

                if (!contactSynced) {
                    asyncFetchContactsFromServer();
                }

            }
        }

        @Override
        public void onDisconnected(final int error) {
            // The dialogs are posted to the UI thread of the current activity. Only USER_REMOVED
            // and CONNECTION_CONFLICT show dialogs, both on the main activity; any other error
            // code is ignored.
            ActivityManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error == EMError.USER_REMOVED) {
                        ActivityManager.getInstance().mainActivity.showAccountRemovedDialog();
                    } else if (error == EMError.CONNECTION_CONFLICT) {
                        Log.d(TAG, "onDisconnected==========");
                        ActivityManager.getInstance().mainActivity.showConflictDialog();
                    }
                }
            });
        }

    }

    /**
     * 异步获取群组列表
     */
    public void asyncFetchGroupsFromServer() {
        // On success, group sync listeners are told and events are enabled if contacts are already
        // synced; on error, listeners get false. Progress updates are ignored.
        HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {

            @Override
            public void onSuccess() {
                HXSDKHelper.getInstance().noitifyGroupSyncListeners(true);

                if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
                    HXSDKHelper.getInstance().notifyForRecevingEvents();
                }

            }

            @Override
            public void onError(int code, String message) {
                HXSDKHelper.getInstance().noitifyGroupSyncListeners(false);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 异步获取联系人列表
     */
    public void asyncFetchContactsFromServer() {
        // Two steps: the SDK returns the friend usernames, then their profiles come from the app's
        // user service. Those profiles are written to memory and to the database.
        HXSDKHelper.getInstance().asyncFetchContactsFromServer(new EMValueCallBack<List<String>>() {

            @Override
            public void onSuccess(List<String> usernames) {
                Map<String, String> params = new HashMap<>();
                params.put("usernames", GsonUtils.toJson(usernames));
                MegrezHttpUtil.sendSyncGetRequest("megrez.user.findByUsernames", params, new CommonServiceCallback() {

                    /**
                     * https请求成功！
                     *
                     * @param url     URL
                     * @param params  参数,无参数将为null
                     * @param msg     HTTP响应信息
                     * @param baseObj JSON字符串转换后的Java对象
                     */
                    @Override
                    public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object baseObj) {
                        // 数据处理
                        // baseObj为JSON字符串转换后的Java对象,url响应码
                        if (msg.code == 0) {
                            List<User> userList = (List<User>) baseObj;
                            Map<String, User> users = new HashMap<String, User>();
                            // A null result is treated as an empty list, so the "item_new_friends"
                            // entry is still stored.
                            if (userList == null) {
                                userList = new ArrayList<User>();
                            }
                            for (int i = 0; i < userList.size(); i++) {
                                User u = userList.get(i);
                                // Each profile gets its index letter, computed from its display
                                // name, before it is stored.
                                setUserHearder(UserManager.getInstance().getShowName(u), u);
                                u.setAvatar(StringUtil.isEmpty(u.getAvatar()) ? null : u.getAvatar());
                                // Keyed by username; a duplicate username in the response keeps
                                // the last profile.
                                users.put(u.getUsername(), u);
                            }
                            // Pseudo-contact "item_new_friends" with a localized nick. It is added
                            // at index 0 so it is first in the saved list, and no header is
                            // computed for it.
                            User newFriends = new User();
                            newFriends.setUsername("item_new_friends");
                            newFriends.setNick(mContext.getString(R.string.Application_and_notify));
                            users.put("item_new_friends", newFriends);
                            userList.add(0, newFriends);
                            //存入内存
                            ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(users);
                            //存入db
                            UserDao dao = new UserDao(mContext);
                            // Saves the same list, including the pseudo-contact, to the local
                            // database.
                            dao.saveContactList(userList);
                            // Contacts sync listeners are told of success first; events start only
                            // if groups are synced as well.
                            HXSDKHelper.getInstance().notifyContactsSyncListener(true);

                            if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
                                HXSDKHelper.getInstance().notifyForRecevingEvents();
                            }
                        } else {
                            Log.d("FetchContactsFromServer", "取联系人信息错误：" + msg.message);
                        }
                    }

                    /**
                     * https请求失败！
                     *
                     * @param url 请求URL
                     * @param msg HTTP响应信息
                     */
                    @Override
                    public void onFailure(String url, HttpMessage msg) {
                        // 数据处理
                        Log.d("http_error", msg.message);
                    }
                }, new TypeToken<List<User>>() {
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                // An SDK-side failure reports false to the contact sync listeners.
                HXSDKHelper.getInstance().notifyContactsSyncListener(false);
            }

        });
    }

    /**
     * 异步获取黑名单
     */
    public void asyncFetchBlackListFromServer() {
        HXSDKHelper.getInstance().asyncFetchBlackListFromServer(new EMValueCallBack<List<String>>() {

            @Override
            public void onSuccess(List<String> value) {
                // Stores the fetched blacklist through the contact manager before reporting
                // success to the blacklist sync listeners.
                EMContactManager.getInstance().saveBlackList(value);
                HXSDKHelper.getInstance().notifyBlackListSyncListener(true);
            }

            @Override
            public void onError(int error, String errorMsg) {
                HXSDKHelper.getInstance().notifyBlackListSyncListener(false);
            }
        });
    }

    /**
     * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
     *
     * @param username
     * @param user
     */
    private void setUserHearder(String username, User user) {
        // Picks the name to index by. Admin and teacher users always see the real name; other
        // users see the nick, or the real name when there is no nick. headerName must then be
        // non-null and non-empty, because charAt(0) below needs a first character.
        String headerName = null;
        if (UserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.Admin.getValue()
                || UserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.Teacher.getValue()) {
            headerName = user.getRealName();
        } else {
            if (user.getNick() == null) {
                headerName = user.getRealName();
            } else {
                headerName = user.getNick();
            }
        }

        // "item_new_friends" gets an empty header, a leading digit gets "#", and otherwise the
        // first letter of the pinyin of the first character is used, upper-cased.
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // For example, "王" gives "wang" and then "W", and "Anna" gives "A". The conversion
            // must return at least one entry, because get(0) is read.
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            // Any letter outside a to z after conversion, such as a symbol or an accented letter,
            // falls back to "#", so the index bar only shows A to Z and "#".
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * 保存提示新消息
     *
     * @param tbutton
     */
    public boolean getSettingState(int tbutton) {
        // The key is the toggle's ext string followed by the current user's id, for example ext +
        // "42" for user 42, so each user on the device has separate settings. With no current
        // user, the bare ext key is used.
        ToggleButtonTypeEnum buttonTypeEnum = ToggleButtonTypeEnum.parse(tbutton);
        String key = buttonTypeEnum.getExt();
        if (UserManager.getInstance().getCurrentUser() != null) {
            key = key + UserManager.getInstance().getCurrentUser().getUserId();
        }
        // An absent key reads as true, so every toggle starts on.
        boolean flag = mPreference.getBoolean(key, true);
        // Writes the value back so the key exists from then on.
        mPreference.save(key, flag);
        return flag;
    }

    /**
     * 通过指定点击哪个按钮改变状态
     *
     * @param checked
     */
    public void changeSettingState(int tbutton, boolean checked) {
        // Builds the same per-user key as getSettingState, so a change here is what that method
        // reads.
        ToggleButtonTypeEnum buttonTypeEnum = ToggleButtonTypeEnum.parse(tbutton);
        // 与getSettingState使用同一个按用户区分的key
        String key = buttonTypeEnum.getExt();
        if (UserManager.getInstance().getCurrentUser() != null) {
            key = key + UserManager.getInstance().getCurrentUser().getUserId();
        }
        mPreference.save(key, checked);
    }

    /**
     * 保存上次发消息的人
     *
     * @param username
     */
    public synchronized void setLastSendMessageUser(String username) {
        // Stored under the current username followed by "_lastSendMessageUser". A current user
        // must exist, because getCurrentUser() is dereferenced.
        getPreference().save(UserManager.getInstance().getCurrentUser().getUsername() + "_lastSendMessageUser", username);
    }

    /**
     * 获取上次发消息的人
     *
     * @return
     */
    public synchronized String getLastSendMessageUser() {
        // Returns "" when nothing has been saved for this user.
        return getPreference().getString(UserManager.getInstance().getCurrentUser().getUsername() + "_lastSendMessageUser", "");
    }

    /**
     * 抽象推送消息
     *
     * @param notice
     */
    public void receiveCmdMessage(NoticeCmdEntity notice) {
        // A null notice is ignored.
        if (notice != null) {
            // 获取当前栈顶的activity
            String topActivityName = AndroidUtils.getTopActivityName(ActivityManager.getInstance().currentActivity);
            String startActivityName = "";
            //应用在前台
            if (ActivityManager.getInstance().currentActivity instanceof MainActivity && MainActivity.class.getName().equals(topActivityName) &&
                    (((MainActivity) ActivityManager.getInstance().currentActivity).getContentFragment().getClass().getName().equals(NoticeFragment.class.getName())
                            || (((MainActivity) ActivityManager.getInstance().currentActivity).getContentFragment().getClass().getName().equals(MainFragment.class.getName())
                            && notice.getCmdType() == NoticeCmdTypeEnum.Received.getValue()))) {
                // Relaunches the top activity with the notice as an extra, so the running screen
                // receives it.
                startNoticeActivty(topActivityName, notice);
                Log.i(TAG, "===============AppContext跳转到通知列表页================");
            } else {
                // Tapping the notification later leads through NoticeRedirectActivity toward
                // MainActivity.
                startActivityName = MainActivity.class.getName();
                if (getSettingState(ToggleButtonTypeEnum.NoticeMessage.getValue())) {
                    showNotification(startActivityName, notice);
                    Log.i(TAG, "===============AppContext显示消息提醒================");
                }
            }
        }
    }

    /**
     * show the notification
     */
    public void showNotification(String startActivityName, NoticeCmdEntity notice) {
        // The notification manager is looked up once and cached in the field, which
        // clearNoticeNotification also uses.
        Context context = HXSDKHelper.getInstance().getAppContext();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 获取到Notification
        Notification notification = getNotifation(startActivityName, notice);
        // 发广播通知
        notificationManager.notify(notice.getCmdType(), notification);
    }


    /**
     * 在前台直接跳转到通知页面
     *
     * @param activityName
     * @param notice
     */
    private void startNoticeActivty(String activityName, NoticeCmdEntity notice) {
        Intent msgIntent = new Intent();
        // Targets the component by class name within this app's package; NEW_TASK is set on the
        // intent.
        msgIntent.setClassName(ActivityManager.getInstance().currentActivity, activityName);
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        msgIntent.putExtra("notice", notice);
        ActivityManager.getInstance().currentActivity.startActivity(msgIntent);
    }

    /**
     * 在状态栏生成推送消息实体
     *
     * @param startActivityName
     * @param notice
     * @return
     */
    private Notification getNotifation(String startActivityName, NoticeCmdEntity notice) {
        // Builds everything from currentActivity: the package manager, the app label, the icon,
        // the builder and the pending intent. A current activity must therefore exist when a push
        // arrives.
        PackageManager packageManager = ActivityManager.getInstance().currentActivity.getPackageManager();
        String appname = (String) packageManager.getApplicationLabel(ActivityManager.getInstance().currentActivity.getApplicationInfo());
        // 获取默认提示声音的Uri
        Uri defUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // 建立Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ActivityManager.getInstance().currentActivity)
                .setSmallIcon(ActivityManager.getInstance().currentActivity.getApplicationInfo().icon).setSound(defUri)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);
        // 需要跳转到的类
        Intent msgIntent = new Intent(ActivityManager.getInstance().currentActivity, NoticeRedirectActivity.class);
        // 将数据存入Intent
        msgIntent.putExtra("notice", notice);
        msgIntent.putExtra("startActivityName", startActivityName);
        // The request code is the command type and FLAG_UPDATE_CURRENT is set. Each type keeps its
        // own PendingIntent, and a newer notice of that type overwrites its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(ActivityManager.getInstance().currentActivity,
                notice.getCmdType(), msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(appname);
        String notifyText = null;
        String sendUserRealName = notice.getSendUserRealName();
        String noticeTitle = notice.getTitle();
        // With ShowNewMessage off, a generic tip hides the sender and title. With it on, the text
        // for Received, Sign or Read is filled with the sender's real name and the notice title.
        // Any other type leaves the text null.
        if (!getSettingState(ToggleButtonTypeEnum.ShowNewMessage.getValue())) {
            notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_tip);
        } else {
            // 判断是否有发现未接收通知
            if (notice.getCmdType() == NoticeCmdTypeEnum.Received.getValue()) {
                notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_received, sendUserRealName, noticeTitle);
            }
            // 判断是否有发现未签收通知
            if (notice.getCmdType() == NoticeCmdTypeEnum.Sign.getValue()) {
                notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_sign, sendUserRealName, noticeTitle);
            }
            // 判断是否有发现未阅读通知
            if (notice.getCmdType() == NoticeCmdTypeEnum.Read.getValue()) {
                notifyText = MegrezApplication.getInstance().getString(R.string.notice_cmd_read, sendUserRealName, noticeTitle);
            }
        }

        builder.setTicker(notifyText);
        builder.setContentText(notifyText);
        builder.setContentIntent(contentIntent);

        return builder.build();
    }

    /**
     * 清除通知栏上通知显示
     */
    public void clearNoticeNotification() {
        // Cancels only the three notice ids used by showNotification; other notifications stay.
        if (notificationManager != null) {
            // 取消所有通知栏上用户发送通知的显示
            notificationManager.cancel(NoticeCmdTypeEnum.Received.getValue());
            notificationManager.cancel(NoticeCmdTypeEnum.Sign.getValue());
            notificationManager.cancel(NoticeCmdTypeEnum.Read.getValue());
        }
    }

    /**
     * 同步群组成员列表
     *
     * @param usernames
     */
    public void syncGroupContact(String[] usernames) {

        // Sends the usernames as a JSON array and stores the returned profiles in the group
        // contact table. An empty or failed result stores nothing.
        Map<String, String> params = new HashMap<>();
        params.put("usernames", GsonUtils.toJson(usernames));
        MegrezHttpUtil.sendSyncGetRequest(Urls.FIND_BY_USER_NAMES, params, new CommonServiceCallback() {

            /**
             * https请求成功！
             *
             * @param url     URL
             * @param params  参数,无参数将为null
             * @param msg     HTTP响应信息
             * @param baseObj JSON字符串转换后的Java对象
             */
            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object baseObj) {
                // 数据处理
                // baseObj为JSON字符串转换后的Java对象,url响应码
                if (msg.code == 0) {
                    List<User> userList = (List<User>) baseObj;
                    if (userList != null && userList.size() > 0) {
                        DemoDBManager.getInstance().insertGroupContactList(userList);
                    }
                }
            }

            /**
             * https请求失败！
             *
             * @param url 请求URL
             * @param msg HTTP响应信息
             */
            @Override
            public void onFailure(String url, HttpMessage msg) {
                // 数据处理
                Log.d("http_error", msg.message);
            }
        }, new TypeToken<List<User>>() {
        });


    }


 /*************************************************
  * <p/>
  * 监听器
  *************************************************/

    /**
     * 联系人被删除或者被邀请加群的监听
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(List<String> usernameList) {
            // 保存增加的联系人
            Map<String, String> params = new HashMap<>();
            // Looks up profiles for the added usernames before touching local state.
            params.put("usernames", GsonUtils.toJson(usernameList));
            MegrezHttpUtil.sendSyncGetRequest("megrez.user.findByUsernames", params, new CommonServiceCallback() {

                /**
                 * https请求成功！
                 *
                 * @param url     URL
                 * @param params  参数,无参数将为null
                 * @param msg     HTTP响应信息
                 * @param baseObj JSON字符串转换后的Java对象
                 */
                @Override
                public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object baseObj) {
                    // 数据处理
                    // baseObj为JSON字符串转换后的Java对象,url响应码
                    if (msg.code == 0) {
                        List<User> userList = (List<User>) baseObj;
                        Map<String, User> localUsers = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
                        Map<String, User> toAddUsers = new HashMap<String, User>();

                        for (int i = 0; i < userList.size(); i++) {
                            User u = userList.get(i);
                            setUserHearder(UserManager.getInstance().getShowName(u), u);
                            u.setAvatar(StringUtil.isEmpty(u.getAvatar()) ? null : u.getAvatar());
                            // Only users not yet in the in-memory map are written to the database,
                            // but every returned profile is put into the map below, refreshing
                            // entries that already exist.
                            if (!localUsers.containsKey(u.getUsername())) {
                                userDao.saveContact(u);
                            }
                            toAddUsers.put(u.getUsername(), u);
                        }
                        // Merges into the live contact map that the SDK helper returned, so the
                        // helper sees the additions.
                        localUsers.putAll(toAddUsers);

                        hxRefreshUI();
                    } else {
                        Log.d("onContactAdded", "添加联系人错误" + msg.message);
                    }
                }

                /**
                 * https请求失败！
                 *
                 * @param url 请求URL
                 * @param msg HTTP响应信息
                 */
                @Override
                public void onFailure(String url, HttpMessage msg) {
                    // 数据处理
                    Log.d("http_error", msg.message);
                }
            }, new TypeToken<List<User>>() {
            });


        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
            // 被删除
            Map<String, User> localUsers = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
            // Each removed user is taken out of both the in-memory map and the database before any
            // UI work.
            for (String username : usernameList) {
                localUsers.remove(username);
                userDao.deleteContact(username);
            }
            // On the UI thread, an open chat with a removed user shows a toast naming that user
            // and is closed.
            ActivityManager.getInstance().currentActivity.runOnUiThread(new Runnable() {

                public void run() {
                    String st10 = mContext.getResources().getString(
                            R.string.have_you_removed);
                    if (ChatActivity.activityInstance != null && usernameList.contains(ChatActivity.activityInstance.getToChatUsername())) {
                        Toast.makeText(ActivityManager.getInstance().currentActivity, ChatActivity.activityInstance.getToChatUsername() + st10, Toast.LENGTH_SHORT).show();
                        ChatActivity.activityInstance.finish();
                    }
                }
            });
            // Runs right away on the listener's thread, without waiting for the UI runnable above.
            hxRefreshUI();
        }

        @Override
        public void onContactInvited(String username, String reason) {
            // Earlier friend invites from the same user, those with no group id, are deleted
            // first. Without this, the duplicate check in saveInviteMsg would drop the new invite.
            Log.d(username, username + "申请加你为好友");
            // 接到邀请的消息，如果不处理(同意或拒绝)，掉线后，服务器会自动再发过来，所以客户端不用重复提醒
            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
                    inviteMessgeDao.deleteMessage(username);
                }
            }
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setReason(reason);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
            // 设置相应状态
            if (!AppContext.getInstance().getSettingState(ToggleButtonTypeEnum.FriendsValidation.getValue())) {
                // 如果关闭好友是否需要确认的设置，直接通过
                UserUtils.acceptInvitation(msg);
            } else {
                //通知有新消息
                notifyNewIviteMessage(msg);
            }
        }

        @Override
        public void onContactAgreed(String username) {
            // Goes through saveInviteMsg, so it is stored only if no earlier message from this
            // user exists.
            Log.d("onContactAgreed", username + "同意了你的好友请求");
            // 自己封装的javebean
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
            saveInviteMsg(msg);
        }

        @Override
        public void onContactRefused(String username) {
            // Like onContactAgreed, a refusal is dropped when any message from this user is
            // already stored.
            Log.d(username, username + "拒绝了你的好友请求");
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
            saveInviteMsg(msg);
        }

    }

    /**
     * 群组状态，加入，删除等等的监听
     */
    public class MyGroupChangeListener implements EMGroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

            // Invitations to groups not already in the local group list are ignored.
            boolean hasGroup = false;
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                if (group.getGroupId().equals(groupId)) {
                    hasGroup = true;
                    break;
                }
            }
            if (!hasGroup)
                return;

            // user被邀请
            String st3 = mContext.getResources().getString(R.string.Invite_you_to_join_a_group_chat);
            // A local received text message is built in the group conversation with a random UUID
            // as its id, then saved, so the invite shows in that chat.
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(inviter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(inviter + " " + st3));
            // 保存邀请消息
            EMChatManager.getInstance().saveMessage(msg);
            try {
                // Refreshes the group from the server and stores it locally. A failure is only
                // printed, and the member lookup below then reads whatever local group exists.
                EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                //创建本地会话
                EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            // 提醒新消息
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);

            //保存群联系人信息到本地数据库
            Map<String, String> params = new HashMap<String, String>();
            // The group's member usernames are sent as a JSON array to fetch their profiles for
            // the group contact table.
            params.put("usernames", GsonUtils.toJson(EMGroupManager.getInstance().getGroup(groupId).getMembers()));
            MegrezHttpUtil.sendSyncGetRequest(Urls.FIND_BY_USER_NAMES, params, new CommonServiceCallback() {
                /**
                 * https请求成功！
                 *
                 * @param url     URL
                 * @param params  参数,无参数将为null
                 * @param msg     HTTP响应信息
                 * @param baseObj JSON字符串转换后的Java对象
                 */
                @Override
                public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object baseObj) {
                    // 数据处理
                    // baseObj为JSON字符串转换后的Java对象,url响应码
                    if (msg.code == 0) {
                        List<User> userList = (List<User>) baseObj;
                        DemoDBManager.getInstance().insertGroupContactList(userList);
                    }
                    //如果当前界面为群聊页面，刷新
                    if (CommonUtils.getTopActivity(ActivityManager.getInstance().currentActivity)
                            .equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }

                /**
                 * https请求失败！
                 *
                 * @param url 请求URL
                 * @param msg HTTP响应信息
                 */
                @Override
                public void onFailure(String url, HttpMessage msg) {
                    // 数据处理
                    Log.d("http_error", msg.message);
                }
            }, new TypeToken<List<User>>() {
            });
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {

        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // 提示用户被T了，demo省略此步骤
            ActivityManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                // On the UI thread: updates the unread label and chat history if MobMainActivity
                // exists, then refreshes the group list if it is showing. Any exception is
                // swallowed, so a failed refresh is silent.
                public void run() {
                    try {
                        if (null != MobMainActivity.activityInstance) {
                            MobMainActivity.activityInstance.updateUnreadLabel();
                            MobMainActivity.activityInstance.chatHistoryFragment.refresh();
                        }
                        //如果当前界面为群聊页面，刷新
                        if (CommonUtils.getTopActivity(ActivityManager.getInstance().currentActivity)
                                .equals(GroupsActivity.class.getName())) {
                            GroupsActivity.instance.onResume();
                        }
                    } catch (Exception e) {
                    }
                }

            });
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            // 群被解散
            // 提示用户群被解散,demo省略
            ActivityManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                // Reloads the group list only when GroupsActivity is the top activity.
                public void run() {
                    //如果当前界面为群聊页面，刷新
                    if (CommonUtils.getTopActivity(ActivityManager.getInstance().currentActivity)
                            .equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }

            });
            // The general refresh runs on the listener thread, independent of the posted runnable.
            hxRefreshUI();
        }

        /**
         * A join request is stored as an invite that carries the group id and name. It still
         * passes the duplicate check in saveInviteMsg, which compares only the sender.
         */
        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {

            // 用户申请加入群聊
            InviteMessage msg = new InviteMessage();
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            notifyNewIviteMessage(msg);

        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {

            // As in onInvitationReceived, a local text message with a UUID id is saved into the
            // group conversation, and the user is then alerted with it.
            String st4 = mContext.getResources().getString(R.string.Agreed_to_your_group_chat_application);
            // 加群申请被同意
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(accepter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(accepter + " " + st4));
            // 保存同意消息
            EMChatManager.getInstance().saveMessage(msg);
            // 提醒新消息
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);

            // Refreshes the group list if it is showing, then the general UI.
            ActivityManager.getInstance().currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    //如果当前界面为群聊页面，刷新
                    if (CommonUtils.getTopActivity(ActivityManager.getInstance().currentActivity)
                            .equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }

            });
            hxRefreshUI();
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
            // 加群申请被拒绝，demo未实现
        }

    }

    public EMGroup getGroup() {
        return group;
    }

    public void setGroup(EMGroup group) {
        this.group = group;
    }
}
