/*
 * Start harness (test scope): one Robolectric session that plays the user's and the phone's part.
 * It starts the backend stand-in, launches the launcher activity, then reads one command a line from standard
 * input, prints the result, lets the app settle and prints the screen. It creates the activities the app starts
 * (a simple stack), delivers their results, runs started services, answers system screens started for a result,
 * and stands in for the media player (every source lasts MEDIA_DURATION_MS), the microphone (ShadowMicrophone),
 * the sdcard and its gallery (two photos in DCIM/Camera).
 * Commands: screen, click ID|TEXT, longclick ID|TEXT, type ID TEXT, item LISTID N, swipe ID up|down|left|right, back,
 * menu, wait MS, notifications, tapnotification N, result OK|CANCELED, shot FILE.png, quit.
 */
package net.ralrivel.project.stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;

import net.ralrivel.project.megrez.function.chat.ChatActivity;
import net.ralrivel.project.megrez.global.ActivityManager;
import net.ralrivel.project.megrez.global.NotifationManager;
import net.ralrivel.project.megrez.global.UserManager;
import net.ralrivel.project.stubs.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowMicrophone.class, ShadowPhoneToast.class })
public class DeviceSession {

	public static final String LAUNCHER_PROPERTY = "megrez.launcher";
	static final int MEDIA_DURATION_MS = 5000;
	private static final long QUIET_MS = 300;
	private static final long SETTLE_MAX_MS = 5000;
	/** Delayed main-looper work is run ahead of time up to this much per settle. */
	private static final long JUMP_MAX_MS = 3000;

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		/** The activity that started this one for a result, or null. */
		Activity caller;
		boolean stopped;

		Activity activity() {
			return controller.get();
		}
	}

	/** The activity stack, top first. */
	private final LinkedList<Entry> stack = new LinkedList<Entry>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	/** A system screen (camera, album, file picker) the app started for a result, and who started it. */
	private Intent systemScreen;
	private Activity systemCaller;
	private int toastsSeen;
	private int serviceStarts;
	private Application app;

	/** The app's stored data (preferences, databases) kept between runs of the start command, as a phone keeps it. */
	private static final File PHONE_DATA = new File("target/phone-data");
	private static final String[] KEPT_DIRS = { "shared_prefs", "databases" };

	@Test
	public void session() throws Exception {
		copyDirs(PHONE_DATA, RuntimeEnvironment.getApplication().getDataDir());
		copyTree(new File(PHONE_DATA, "sdcard"), android.os.Environment.getExternalStorageDirectory());
		System.out.print(open(System.getProperty(LAUNCHER_PROPERTY)));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			System.out.print(run(line));
		}
		copyDirs(app.getDataDir(), PHONE_DATA);
		deleteTree(new File(PHONE_DATA, "sdcard"));
		copyTree(android.os.Environment.getExternalStorageDirectory(), new File(PHONE_DATA, "sdcard"));
		BackendServer.stop();
	}

	/** The phone's shared storage (sdcard) is kept too, folders included. */
	private static void copyTree(File from, File to) throws IOException {
		File[] files = from.listFiles();
		if (files == null) {
			return;
		}
		to.mkdirs();
		for (File f : files) {
			if (f.isDirectory()) {
				copyTree(f, new File(to, f.getName()));
			} else {
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static void deleteTree(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteTree(child);
			}
		}
		f.delete();
	}

	private static void copyDirs(File from, File to) throws IOException {
		for (String name : KEPT_DIRS) {
			File[] files = new File(from, name).listFiles();
			if (files == null) {
				continue;
			}
			new File(to, name).mkdirs();
			for (File f : files) {
				Files.copy(f.toPath(), new File(new File(to, name), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Starts the backend stand-in and the launcher activity; returns the screen. Tests call this too. */
	public String open(String launcher) {
		app = RuntimeEnvironment.getApplication();
		// The storage card has 8 GB of 16 GB free.
		org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
		AppBackend.start();
		sdcardWithGallery();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0);
			}
		});
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, launcher), -1);
		settle();
		return screen();
	}

	/** Runs one command, lets the app settle and returns the result and the screen. Tests call this too. */
	public String run(String line) {
		String result;
		try {
			result = command(line);
		} catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException e) {
			result = "error: " + e.getMessage();
		} catch (Throwable t) {
			result = "error: " + t;
			t.printStackTrace();
		}
		settle();
		return result + "\n" + screen();
	}

	/** The top activity. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.getFirst().activity();
	}

	/**
	 * Forgets the app's singletons (user, screens, open chat, IM id, notifier) and the listeners it gave the IM stand-in: they
	 * outlive a test in the Robolectric sandbox, and an earlier app's listeners would still act. Tests call this.
	 */
	public static void forgetApp() {
		UserManager.getInstance().setCurrentUser(null);
		ActivityManager.getInstance().finishAllActivity();
		ChatActivity.activityInstance = null;
		DemoHXSDKHelper.getInstance(RuntimeEnvironment.getApplication()).setHXId(null);
		EMChatManager.getInstance().forgetListeners();
		// the notifier registers its IM listener once, when it is made: the next app makes a new one
		try {
			Field notifier = NotifationManager.class.getDeclaredField("instance");
			notifier.setAccessible(true);
			notifier.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in as a guest does: the menu's 通讯录 entry opens the login screen. Tests call this. */
	public String logIn(String mobile, String password) {
		run("menu");
		run("click 通讯录");
		run("type phoneNumber " + mobile);
		run("type user_pwd " + password);
		return run("click user_login_bt");
	}

	/** Logs out through the menu's 设置 screen. Tests call this. */
	public String logOut() {
		run("menu");
		run("click 设置");
		run("click setting_log_out_txt");
		return run("click log_out_login_txt");
	}

	/** Runs a command; returns what the harness printed meanwhile (the screens it can not show), then the screen. Tests call this. */
	public String printed(String command) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			String screen = run(command);
			return bytes + screen;
		} finally {
			System.setOut(out);
		}
	}

	private String command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String arg = w.length > 1 ? line.substring(w[0].length()).trim() : "";
		switch (w[0]) {
		case "screen":
			return "ok";
		case "click":
		case "longclick": {
			View v = find(arg);
			View target = v;
			while (target != null && !(w[0].equals("click") ? target.isClickable() : target.isLongClickable())) {
				target = target.getParent() instanceof View ? (View) target.getParent() : null;
			}
			if (target instanceof AdapterView && target != v) {
				return tapRow((AdapterView<?>) target, rowOf((AdapterView<?>) target, v));
			}
			if (target == null) {
				target = v;
			}
			boolean handled = w[0].equals("click") ? target.performClick() : target.performLongClick();
			return w[0] + " " + describe(target) + (handled ? "" : " (nothing listens)");
		}
		case "type": {
			TextView field = (TextView) find(w[1]);
			field.requestFocus();
			field.setText(w.length > 2 ? w[2] : "");
			return "typed into " + describe(field);
		}
		case "item": {
			View list = find(w[1]);
			int n = Integer.parseInt(w[2]);
			if (list instanceof Spinner) {
				((Spinner) list).setSelection(n);
				return "chose row " + n + " of " + idName(list);
			}
			if (list instanceof AdapterView) {
				return tapRow((AdapterView<?>) list, n);
			}
			RecyclerView rv = (RecyclerView) list;
			rv.scrollToPosition(n);
			shadowOf(Looper.getMainLooper()).idle();
			rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
			rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
			rv.findViewHolderForAdapterPosition(n).itemView.performClick();
			return "tapped row " + n;
		}
		case "swipe":
			return swipe(find(w[1]), w.length > 2 ? w[2] : "");
		case "back":
			return key(KeyEvent.KEYCODE_BACK, "back");
		case "menu": {
			Activity top = top();
			try {
				Object menu = top.getClass().getMethod("getSlideMenu").invoke(top);
				menu.getClass().getMethod("toggle").invoke(menu);
				return "slide menu toggled";
			} catch (NoSuchMethodException e) {
				return key(KeyEvent.KEYCODE_MENU, "menu");
			}
		}
		case "wait":
			waitFor(Long.parseLong(arg));
			return "waited " + arg + " ms";
		case "notifications": {
			StringBuilder sb = new StringBuilder();
			StatusBarNotification[] all = shadowOf(notificationManager()).getActiveNotifications();
			for (int i = 0; i < all.length; i++) {
				Notification n = all[i].getNotification();
				sb.append(i).append(": ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
						.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append(" | ticker ").append(n.tickerText).append('\n');
			}
			return all.length == 0 ? "no notifications" : sb.toString().trim();
		}
		case "tapnotification": {
			StatusBarNotification sbn = shadowOf(notificationManager()).getActiveNotifications()[Integer.parseInt(arg)];
			Notification n = sbn.getNotification();
			if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
				notificationManager().cancel(sbn.getTag(), sbn.getId());
			}
			n.contentIntent.send();
			// Started by the system, not for a result (Robolectric logs the pending intent's request code).
			IntentForResult started;
			while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
				start(started.intent, -1);
			}
			return "tapped notification " + arg;
		}
		case "result":
			return answerSystemScreen(arg.equalsIgnoreCase("OK"));
		case "shot":
			return shot(new File(arg));
		default:
			return "unknown command: " + w[0];
		}
	}

	// ---- activities and services --------------------------------------------------------------

	/** The app class an intent names (explicitly or through the manifest's intent filters), or null. */
	private Class<?> appClass(Intent intent) {
		String name = null;
		ComponentName component = intent.getComponent();
		if (component != null) {
			name = component.getClassName();
		} else {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
				name = info.activityInfo.name;
			}
		}
		try {
			return name == null ? null : Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		Class<?> cls = appClass(intent);
		if (cls == null || !Activity.class.isAssignableFrom(cls)) {
			if (requestCode >= 0) {
				systemScreen = intent;
				systemCaller = top();
				System.out.println("[a system screen waits for `result OK|CANCELED`: " + intent + "]");
			} else {
				System.out.println("[no such screen here: " + intent + "]");
			}
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (Entry e : stack) {
				e.activity().finish();
			}
		} else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			List<Activity> above = new ArrayList<Activity>();
			for (Entry e : stack) {
				above.add(e.activity());
				if (e.activity().getClass() == cls) {
					for (Activity a : above) {
						a.finish();
					}
					break;
				}
			}
		}
		popFinished();
		Entry below = stack.peekFirst();
		Entry e = new Entry();
		e.intent = intent;
		e.caller = requestCode >= 0 && below != null ? below.activity() : null;
		e.controller = Robolectric.buildActivity((Class<Activity>) cls, intent);
		if (below != null && !below.stopped) {
			below.controller.pause();
		}
		stack.addFirst(e);
		System.out.println("[started " + cls.getName() + "]");
		try {
			e.controller.setup();
		} catch (RuntimeException crash) {
			stack.remove(e);
			throw crash;
		}
		if (below != null && !below.stopped) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	/** Destroys finished activities, delivering results to their callers. */
	private boolean popFinished() {
		boolean changed = false;
		for (Iterator<Entry> it = stack.iterator(); it.hasNext();) {
			Entry e = it.next();
			Activity a = e.activity();
			if (!a.isFinishing() && !a.isDestroyed()) {
				continue;
			}
			it.remove();
			changed = true;
			if (!a.isDestroyed()) {
				if (!e.stopped) {
					e.controller.pause().stop();
				}
				e.controller.destroy();
			}
			System.out.println("[finished " + a.getClass().getName() + "]");
			if (e.caller != null && !e.caller.isFinishing()) {
				ShadowActivity finished = shadowOf(a);
				shadowOf(e.caller).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
			}
		}
		return changed;
	}

	/** Handles what the app did to its activities and services; true if anything happened. */
	private boolean transitions() {
		boolean changed = popFinished();
		IntentForResult next;
		while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
			start(next.intent, next.requestCode);
			changed = true;
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startService(service);
			changed = true;
		}
		Entry top = stack.peekFirst();
		if (top != null && top.stopped) {
			top.stopped = false;
			top.controller.restart().resume();
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		Class<?> cls = appClass(intent);
		if (cls == null || !Service.class.isAssignableFrom(cls)) {
			System.out.println("[no such service here: " + intent + "]");
			return;
		}
		ServiceController<? extends Service> controller = services.get(cls);
		if (controller == null) {
			controller = Robolectric.buildService((Class<Service>) cls, intent).create();
			services.put(cls, controller);
		}
		controller.withIntent(intent).startCommand(0, ++serviceStarts);
	}

	// ---- settling ------------------------------------------------------------------------------

	private static long wall() {
		return Instant.now().toEpochMilli();
	}

	/** Runs the main looper while the app and the backend work, until ~QUIET_MS of quiet or SETTLE_MAX_MS. */
	private void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long begin = wall();
		long quietSince = begin;
		long jumped = 0;
		while (wall() - begin < SETTLE_MAX_MS) {
			boolean busy = false;
			try {
				if (!main.isIdle()) {
					main.idle();
					busy = true;
				} else {
					long next = main.getNextScheduledTaskTime().toMillis();
					long delay = Math.max(0, next - SystemClock.uptimeMillis());
					if (next > 0 && jumped + delay <= JUMP_MAX_MS) {
						main.idleFor(Duration.ofMillis(delay));
						jumped += delay;
						busy = true;
					}
				}
				busy |= transitions();
			} catch (Throwable t) {
				System.out.println("app error: " + t);
				t.printStackTrace();
				busy = true;
			}
			if (busy || BackendServer.requestsInFlight() > 0 || wall() - BackendServer.lastRequestMillis() < QUIET_MS) {
				quietSince = wall();
			} else if (wall() - quietSince >= QUIET_MS) {
				return;
			}
			sleep(20);
		}
	}

	/** Lets MS pass, the app's clock in step with the wall clock. */
	private void waitFor(long ms) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = wall() + ms;
		while (wall() < end) {
			long step = Math.min(20, end - wall());
			sleep(step);
			main.idleFor(Duration.ofMillis(step));
			transitions();
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- the screen ------------------------------------------------------------------------------

	private Dialog openDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("== " + (top == null ? "(no activity)" : top.getClass().getName())).append('\n');
		if (top != null) {
			dump(top.getWindow().getDecorView(), 1, out);
		}
		Dialog dialog = openDialog();
		if (dialog != null) {
			out.append("-- dialog " + dialog.getClass().getName()).append('\n');
			dump(dialog.getWindow().getDecorView(), 1, out);
		}
		if (ShadowToast.shownToastCount() != toastsSeen) {
			out.append("-- toast: " + ShadowToast.getTextOfLatestToast()).append('\n');
			toastsSeen = ShadowToast.shownToastCount();
		}
		return out.toString();
	}

	/** Prints a view and its visible children; views without id, text or listener only pass their children on. */
	private void dump(View v, int depth, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean shown = v.getId() != View.NO_ID || v.isClickable() || v instanceof TextView
				|| v instanceof AdapterView || v instanceof RecyclerView;
		if (shown) {
			out.append(indent(depth) + describe(v)).append('\n');
			depth++;
		}
		if (!(v instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) v;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (v instanceof AdapterView) {
				out.append(indent(depth) + "row " + (((AdapterView<?>) v).getFirstVisiblePosition() + i) + ":").append('\n');
				dump(child, depth + 1, out);
			} else if (v instanceof RecyclerView) {
				out.append(indent(depth) + "row " + ((RecyclerView) v).getChildAdapterPosition(child) + ":").append('\n');
				dump(child, depth + 1, out);
			} else {
				dump(child, depth, out);
			}
		}
	}

	private static String indent(int depth) {
		return "                                        ".substring(0, Math.min(40, depth * 2));
	}

	private String describe(View v) {
		StringBuilder sb = new StringBuilder(idName(v)).append(' ').append(v.getClass().getSimpleName());
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			sb.append(t.getText().length() > 0 || t.getHint() == null ? " \"" : " hint \"").append(text(v)).append('"');
		}
		if (v instanceof Checkable) {
			sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
		}
		if (v.isSelected()) {
			sb.append(" [selected]");
		}
		if (!v.isEnabled()) {
			sb.append(" [disabled]");
		}
		return sb.toString();
	}

	/** The text of a TextView, or its hint while it is empty. */
	private static String text(View v) {
		TextView t = (TextView) v;
		return String.valueOf(t.getText().length() > 0 || t.getHint() == null ? t.getText() : t.getHint());
	}

	private String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(v.getId());
		}
	}

	// ---- finding and acting on views -------------------------------------------------------------

	/** The visible view with that id name, else with that text, else whose text contains it; dialog first. */
	private View find(String key) {
		List<View> views = new ArrayList<View>();
		Dialog dialog = openDialog();
		if (dialog != null) {
			collect(dialog.getWindow().getDecorView(), views);
		}
		if (top() != null) {
			collect(top().getWindow().getDecorView(), views);
		}
		for (View v : views) {
			if (v.getId() != View.NO_ID && idName(v).equals(key)) {
				return v;
			}
		}
		for (View v : views) {
			if (v instanceof TextView && text(v).equals(key)) {
				return v;
			}
		}
		for (View v : views) {
			if (v instanceof TextView && text(v).contains(key)) {
				return v;
			}
		}
		throw new IllegalArgumentException("no visible view with id or text " + key);
	}

	private void collect(View v, List<View> into) {
		if (v.getVisibility() != View.VISIBLE || offPage(v)) {
			return;
		}
		into.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	/** A page of a ViewPager that is not the one shown: the user cannot touch it. */
	private static boolean offPage(View v) {
		if (!(v.getParent() instanceof android.support.v4.view.ViewPager)) {
			return false;
		}
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v.getParent();
		int shown = pager.getCurrentItem() * pager.getWidth();
		return v.getRight() <= shown || v.getLeft() >= shown + pager.getWidth();
	}

	/** The adapter position of the row of a list that holds v. */
	private int rowOf(AdapterView<?> list, View v) {
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return list.getPositionForView(v);
	}

	private String tapRow(AdapterView<?> list, int n) {
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(n, null, list);
		}
		list.performItemClick(row, n, list.getItemIdAtPosition(n));
		return "tapped row " + n + " of " + idName(list);
	}

	/** A finger drawn across the view's middle, most of its length, towards up, down, left or right. */
	private String swipe(View v, String direction) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		float dx = direction.equals("left") ? -0.4f * v.getWidth() : direction.equals("right") ? 0.4f * v.getWidth() : 0;
		float dy = direction.equals("up") ? -0.4f * v.getHeight() : direction.equals("down") ? 0.4f * v.getHeight() : 0;
		if (dx == 0 && dy == 0) {
			throw new IllegalArgumentException("swipe ID up|down|left|right");
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - dx, y - dy, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - dx + dx * i / 5, y - dy + dy * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		return "swiped " + direction + " on " + describe(v);
	}

	private String key(int code, String name) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		Dialog dialog = openDialog();
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
			return name + " key to the dialog";
		}
		top().dispatchKeyEvent(down);
		top().dispatchKeyEvent(up);
		return name + " key";
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// ---- system screens, camera and pickers ------------------------------------------------------

	private String answerSystemScreen(boolean ok) throws Exception {
		if (systemScreen == null) {
			return "no system screen is waiting";
		}
		Intent request = systemScreen;
		Intent inner = Intent.ACTION_CHOOSER.equals(request.getAction()) ? (Intent) request.getParcelableExtra(Intent.EXTRA_INTENT) : request;
		Intent data = null;
		String what = "canceled";
		if (ok) {
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(inner.getAction())) {
				Uri output = inner.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				Bitmap photo = picture(Color.rgb(0x6a, 0x9f, 0x5b));
				if (output != null) {
					OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
							: app.getContentResolver().openOutputStream(output);
					photo.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					what = "photo written to " + output;
				} else {
					data = new Intent().putExtra("data", photo);
					what = "photo returned as data";
				}
			} else {
				String type = String.valueOf(inner.getType()) + inner.getData();
				boolean image = type.contains("image");
				File file = new File(app.getCacheDir(), image ? "picked.png" : "picked.txt");
				FileOutputStream out = new FileOutputStream(file);
				if (image) {
					picture(Color.rgb(0x5b, 0x7f, 0x9f)).compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					out.write("A file picked on the stand-in phone.\n".getBytes(StandardCharsets.UTF_8));
				}
				out.close();
				data = new Intent().setData(Uri.fromFile(file));
				what = "picked " + file;
			}
		}
		shadowOf(systemCaller).receiveResult(request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		systemScreen = null;
		return what;
	}

	/** The sdcard is mounted, and the gallery (MediaStore images) holds two photos in DCIM/Camera. */
	private void sdcardWithGallery() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		int[] colors = { Color.rgb(0xc0, 0x60, 0x40), Color.rgb(0x40, 0x90, 0xc0) };
		for (int i = 0; i < colors.length; i++) {
			File photo = new File(camera, "IMG_000" + (i + 1) + ".jpg");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				picture(colors[i]).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		// The phone's graphics runtime sets up its JNI class cache on the first decode from a file, and that
		// one-time set-up is not thread-safe: were the first decodes the album's loader on two pool threads at
		// once, the process could abort or hang. So one photo is decoded here, on the main thread, first.
		BitmapFactory.decodeFile(new File(camera, "IMG_0001.jpg").getPath());
		// Registered under the platform's MediaStore authority, so the app's media store queries
		// reach this provider.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
	}

	/** The phone's media store: every .jpg and .png in DCIM/Camera, newest first. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Unlike the platform media store, this ignores the uri, projection, selection, arguments
		 * and sort order. Every query gets the same three columns for the .jpg and .png files in
		 * DCIM/Camera, with DATE_ADDED in seconds, in reverse listFiles order.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
					MediaStore.Images.Media.DATE_ADDED });
			File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
			for (int i = photos == null ? -1 : photos.length - 1; i >= 0; i--) {
				String name = photos[i].getName();
				if (name.endsWith(".jpg") || name.endsWith(".png")) {
					cursor.addRow(new Object[] { photos[i].getAbsolutePath(), name.endsWith(".png") ? "image/png" : "image/jpeg", photos[i].lastModified() / 1000 });
				}
			}
			return cursor;
		}

		/**
		 * Gives null for every uri, where the platform media store returns the MIME type of its
		 * content uris.
		 */
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Stores nothing and returns null, where the platform media store adds a row and returns
		 * its uri. An inserted image shows up in queries only if its file is in DCIM/Camera.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		/**
		 * Deletes nothing and reports 0 rows, unlike the platform media store.
		 */
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		/**
		 * Changes nothing and reports 0 rows, unlike the platform media store.
		 */
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static Bitmap picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private String shot(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = openDialog();
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			canvas.drawColor(0x80000000);
			canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return "saved " + file.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")";
	}
}
