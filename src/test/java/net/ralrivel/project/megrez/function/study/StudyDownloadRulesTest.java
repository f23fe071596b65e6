/*
 * Checks the offline download rules against the real StudyCourseDao, StudyVideoTSDao and
 * StudyDownLoadService. Each test sets user u1001 as current and closes the shared database before
 * and after. The helpers write a video row with a segment count and segment rows per user, which
 * checkVideoForTopic and findDownloadCount are then checked against. The service tests run a local
 * HttpServer on a free port and start the service with an intent that carries the segment URLs,
 * the save directory and the resource id. They then poll the main looper until a success toast
 * appears or the service stops itself.
 */
package net.ralrivel.project.megrez.function.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import net.ralrivel.project.megrez.db.base.DbOpenHelper;
import net.ralrivel.project.megrez.db.dao.StudyCourseDao;
import net.ralrivel.project.megrez.db.dao.StudyVideoTSDao;
import net.ralrivel.project.megrez.entity.StudyCouseVideoListEntity;
import net.ralrivel.project.megrez.entity.StudyVideoTSEntity;
import net.ralrivel.project.megrez.global.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the offline download rests on: when a video counts as fully downloaded, and how the download
 * service treats a saved, an already-there and a failed segment.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyDownloadRulesTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		UserManager.getInstance().setCurrentUser(new Gson().fromJson("{\"userId\":\"u1001\"}", User.class));
		// Closes the database before the test as well, so nothing opened by an earlier test
		// carries over through the singleton.
		DbOpenHelper.getInstance(context).closeDB();
	}

	@After
	public void tearDown() {
		DbOpenHelper.getInstance(context).closeDB();
		UserManager.getInstance().setCurrentUser(null);
	}

	private void recordSegment(String userId, String tsName) throws Exception {
		StudyVideoTSEntity ts = new StudyVideoTSEntity();
		ts.setUserId(userId);
		ts.setResourceId("v1");
		ts.setTsName(tsName);
		ts.setTsSize(10);
		new StudyVideoTSDao(context).save(ts);
	}

	private StudyCourseDao recordVideo(int tsCount) throws Exception {
		StudyCouseVideoListEntity video = new StudyCouseVideoListEntity();
		video.setUserId("u1001");
		video.setCourseName("高等数学");
		video.setCourseVersionId("c1");
		video.setGroupName("第一章");
		video.setResourceId("v1");
		video.setName("第一讲");
		video.setVideoUrl("http://video.example/v1/v1.m3u8");
		video.setTsCount(tsCount);
		StudyCourseDao dao = new StudyCourseDao(context);
		dao.save(video);
		return dao;
	}

	@Test
	public void fullyDownloadedWhenEverySegmentOfTheUserIsRecorded() throws Exception {
		// Video v1 has two segments. u1001 has seg0 and u2002 has seg1, so u1001 holds one of two:
		// false. Adding seg1 for u1001 gives two of two: true. Saving v1 again with a count of
		// zero makes the check false.
		StudyCourseDao dao = recordVideo(2);
		recordSegment("u1001", "seg0.ts");
		recordSegment("u2002", "seg1.ts");
		assertFalse(dao.checkVideoForTopic("v1"));
		recordSegment("u1001", "seg1.ts");
		assertTrue(dao.checkVideoForTopic("v1"));
		assertFalse(recordVideo(0).checkVideoForTopic("v1"));
	}

	@Test
	public void serviceRecordsSavedSkipsPresentAndRetriesFailedSegments() throws Exception {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			// seg0 fails only on its first request, since the check runs before the name is
			// logged; every other request succeeds.
			boolean fail = name.equals("seg0.ts") && !requests.contains(name);
			requests.add(name);
			byte[] body = ("ts " + name).getBytes("UTF-8");
			// Length -1 sends the 500 without a body; a 200 declares the body's exact length.
			exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : body.length);
			if (!fail) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
			}
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String dir = context.getCacheDir() + "/v1/";
		new File(dir).mkdirs();
		// seg1.ts was saved and recorded before the list was delivered again
		try (FileOutputStream out = new FileOutputStream(dir + "seg1.ts")) {
			out.write(1);
		}
		StudyCourseDao dao = recordVideo(3);
		recordSegment("u1001", "seg1.ts");

		ArrayList<String> list = new ArrayList<String>();
		list.add(base + "seg2.ts");
		list.add(base + "seg1.ts");
		list.add(base + "seg0.ts");
		Intent intent = new Intent(context, StudyDownLoadService.class)
				.putStringArrayListExtra("list", list).putExtra("saveVideoPath", dir).putExtra("resourceId", "v1");
		// Starts the service with flags 0 and start id 1.
		Robolectric.buildService(StudyDownLoadService.class, intent).create().startCommand(0, 1);
		// Polls for up to 200 × 25 ms, idling the main looper each time so toasts posted from the
		// download thread get shown.
		for (int i = 0; i < 200 && !"视频下载成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		server.stop(0);

		assertEquals("视频下载成功", ShadowToast.getTextOfLatestToast());
		// seg0 appears twice (the 500, then the retry), seg2 once, and seg1 never, in the order
		// this assertion fixes.
		assertEquals("[seg0.ts, seg0.ts, seg2.ts]", requests.toString());
		assertTrue(new File(dir + "seg0.ts").exists() && new File(dir + "seg2.ts").exists());
		// Three segments are counted: the pre-recorded seg1 plus the two just saved.
		assertEquals(3, dao.findDownloadCount("v1"));
		assertTrue(dao.checkVideoForTopic("v1"));
	}

	@Test
	public void serviceGivesUpASegmentThatKeepsFailingAndStops() throws Exception {
		final List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Every request gets a 404 with no body, so the one segment can never succeed.
			requests.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		ArrayList<String> list = new ArrayList<String>();
		list.add("http://127.0.0.1:" + server.getAddress().getPort() + "/seg0.ts");
		Intent intent = new Intent(context, StudyDownLoadService.class)
				.putStringArrayListExtra("list", list).putExtra("saveVideoPath", context.getCacheDir() + "/v2/").putExtra("resourceId", "v2");
		StudyDownLoadService service = Robolectric.buildService(StudyDownLoadService.class, intent).create().startCommand(0, 1).get();
		// Waits for the service to call stopSelf, idling the main looper between checks.
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		server.stop(0);

		assertTrue(shadowOf(service).isStoppedBySelf());
		// The failing segment is requested four times in all before the service gives up.
		assertEquals(4, requests.size());
	}
}
