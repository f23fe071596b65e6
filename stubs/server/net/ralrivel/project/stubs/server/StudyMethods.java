/*
 * Stand-in for the school's backend: the study methods (megrez.study.*, megrez.user.courseinfo,
 * megrez.user.courseteacher, megrez.video.path), computed from the seeded courses and each student's
 * record (studyStudents in seed.json). Playlists and segments are served by the file server.
 */
package net.ralrivel.project.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.project.stubs.server.ServerState.Course;
import net.ralrivel.project.stubs.server.ServerState.StudyCourseState;
import net.ralrivel.project.stubs.server.ServerState.StudyStudent;
import net.ralrivel.project.stubs.server.ServerState.Topic;
import net.ralrivel.project.stubs.server.ServerState.User;

public class StudyMethods {

	/** StudyCourseStateEnum.Learned: only learned courses give credits. */
	private static final int LEARNED = 3;
	/** BooleanEnum.False: the seeded chapters are all real ones. */
	private static final int NOT_VIRTUAL = 2;

	static void register(Map<String, RouterMethod> methods) {
		methods.put("megrez.study.findStudyInfo", StudyMethods::findStudyInfo);
		methods.put("megrez.study.findCourseList", StudyMethods::findCourseList);
		methods.put("megrez.user.courseteacher", StudyMethods::courseTeacher);
		methods.put("megrez.user.courseinfo", StudyMethods::courseInfo);
		methods.put("megrez.video.path", StudyMethods::videoPath);
		methods.put("megrez.study.findCourseSchedule", StudyMethods::findCourseSchedule);
		methods.put("megrez.study.findSchoolRegisterInfo", StudyMethods::findSchoolRegisterInfo);
	}

	private static StudyStudent student(Map<String, String> p, ServerState s) {
		User u = s.findUser(p);
		if (u != null) {
			for (StudyStudent st : s.studyStudents) {
				if (st.userId.equals(u.userId)) {
					return st;
				}
			}
		}
		return null;
	}

	private static Course course(String courseId, ServerState s) {
		for (Course c : s.courses) {
			if (c.courseId.equals(courseId)) {
				return c;
			}
		}
		return null;
	}

	/** username: the summary (level, specialty, credits, progress in percent, course counts). */
	static Reply findStudyInfo(Map<String, String> p, ServerState s) {
		StudyStudent st = student(p, s);
		if (st == null) {
			return Reply.fail(1101, "没有学籍信息");
		}
		int[] counts = new int[4];
		float acquired = 0;
		for (StudyCourseState cs : st.courses) {
			counts[cs.state]++;
			if (cs.state == LEARNED) {
				acquired += course(cs.courseId, s).credit;
			}
		}
		JsonObject json = new JsonObject();
		json.addProperty("batchId", st.batchId);
		json.addProperty("batchName", st.batchName);
		json.addProperty("levelName", st.levelName);
		json.addProperty("specialtyName", st.specialtyName);
		json.addProperty("leraningCount", counts[1]);
		json.addProperty("notLearnCount", counts[2]);
		json.addProperty("leranedCount", counts[3]);
		json.addProperty("graduationTotalCredit", st.graduationTotalCredit);
		json.addProperty("acquiredCredit", acquired);
		json.addProperty("process", st.graduationTotalCredit == 0 ? 0 : acquired * 100 / st.graduationTotalCredit);
		return Reply.ok(json);
	}

	private static JsonObject courseJson(Course c, StudyCourseState cs) {
		JsonObject json = new JsonObject();
		json.addProperty("courseId", c.courseId);
		json.addProperty("title", c.title);
		json.addProperty("credit", c.credit);
		json.addProperty("courseType", c.courseType);
		json.addProperty("courseTypeName", c.courseTypeName);
		json.addProperty("termName", c.termName);
		json.addProperty("imagePath", BackendServer.sfsUrl(c.imagePath));
		if (cs.state == LEARNED) {
			json.addProperty("score", cs.score);
		}
		return json;
	}

	/** username, type (1 learning, 2 not learned, 3 learned): that type and the student's courses in it. */
	static Reply findCourseList(Map<String, String> p, ServerState s) {
		StudyStudent st = student(p, s);
		if (st == null) {
			return Reply.fail(1101, "没有学籍信息");
		}
		int type = Integer.parseInt(p.get("type"));
		JsonArray list = new JsonArray();
		for (StudyCourseState cs : st.courses) {
			if (cs.state == type) {
				list.add(courseJson(course(cs.courseId, s), cs));
			}
		}
		JsonObject json = new JsonObject();
		json.addProperty("type", type);
		json.add("courseList", list);
		return Reply.ok(json);
	}

	/** courseVersionId (the course id): the introduction and the course's teachers. */
	static Reply courseTeacher(Map<String, String> p, ServerState s) {
		Course c = course(p.get("courseVersionId"), s);
		if (c == null) {
			return Reply.fail(1102, "课程不存在");
		}
		JsonArray teachers = new JsonArray();
		for (String userId : c.teacherUserIds) {
			User t = s.userById(userId);
			JsonObject json = new JsonObject();
			json.addProperty("name", t.realName);
			json.addProperty("summary", t.siganature);
			json.addProperty("imagePath", BackendServer.sfsUrl(t.avatar));
			teachers.add(json);
		}
		JsonObject json = new JsonObject();
		json.addProperty("courseName", c.title);
		json.addProperty("courseSummary", c.summary);
		json.add("teacherList", teachers);
		return Reply.ok(json);
	}

	/** courseVersionId, userId: the catalogue, videos grouped by chapter, and the required viewing length. */
	static Reply courseInfo(Map<String, String> p, ServerState s) {
		Course c = course(p.get("courseVersionId"), s);
		if (c == null) {
			return Reply.fail(1102, "课程不存在");
		}
		int length = 0;
		Map<String, JsonArray> chapters = new LinkedHashMap<String, JsonArray>();
		for (Topic t : c.topics) {
			length += t.videoLength;
			if (!chapters.containsKey(t.chapter)) {
				chapters.put(t.chapter, new JsonArray());
			}
			JsonObject video = new JsonObject();
			video.addProperty("resourceId", t.topicId);
			video.addProperty("name", t.title);
			video.addProperty("groupName", t.chapter);
			chapters.get(t.chapter).add(video);
		}
		JsonArray topics = new JsonArray();
		for (Map.Entry<String, JsonArray> e : chapters.entrySet()) {
			JsonObject topic = new JsonObject();
			topic.addProperty("name", e.getKey());
			topic.addProperty("isVirtual", NOT_VIRTUAL);
			topic.add("videoList", e.getValue());
			topics.add(topic);
		}
		JsonObject json = new JsonObject();
		json.addProperty("requiredVideoLength", length);
		json.add("topicList", topics);
		return Reply.ok(json);
	}

	/** resourceIds (a JSON array of video ids): each id's playlist address. */
	static Reply videoPath(Map<String, String> p, ServerState s) {
		JsonObject paths = new JsonObject();
		for (JsonElement id : JsonParser.parseString(p.get("resourceIds")).getAsJsonArray()) {
			for (Course c : s.courses) {
				for (Topic t : c.topics) {
					if (t.topicId.equals(id.getAsString())) {
						paths.addProperty(t.topicId, BackendServer.sfsUrl(t.playlist));
					}
				}
			}
		}
		return Reply.ok(paths);
	}

	/** username, type: the teaching plan, the student's courses by term in seeded order. */
	static Reply findCourseSchedule(Map<String, String> p, ServerState s) {
		StudyStudent st = student(p, s);
		if (st == null) {
			return Reply.fail(1101, "没有学籍信息");
		}
		Map<String, JsonArray> terms = new LinkedHashMap<String, JsonArray>();
		for (StudyCourseState cs : st.courses) {
			Course c = course(cs.courseId, s);
			if (!terms.containsKey(c.termName)) {
				terms.put(c.termName, new JsonArray());
			}
			JsonObject json = new JsonObject();
			json.addProperty("title", c.title);
			json.addProperty("courseType", c.courseType);
			json.addProperty("credit", c.credit);
			terms.get(c.termName).add(json);
		}
		JsonArray termList = new JsonArray();
		for (Map.Entry<String, JsonArray> e : terms.entrySet()) {
			JsonObject term = new JsonObject();
			term.addProperty("termName", e.getKey());
			term.add("courseInfoList", e.getValue());
			termList.add(term);
		}
		JsonObject json = new JsonObject();
		json.addProperty("batchName", st.batchName);
		json.addProperty("levelName", st.levelName);
		json.addProperty("specialtyName", st.specialtyName);
		json.addProperty("allCount", st.courses.size());
		json.addProperty("graduationTotalCredit", st.graduationTotalCredit);
		json.add("termCourseList", termList);
		return Reply.ok(json);
	}

	/** username: the student record. */
	static Reply findSchoolRegisterInfo(Map<String, String> p, ServerState s) {
		StudyStudent st = student(p, s);
		if (st == null) {
			return Reply.fail(1101, "没有学籍信息");
		}
		JsonObject json = BackendServer.GSON.toJsonTree(st).getAsJsonObject();
		json.remove("courses");
		json.addProperty("realName", s.userById(st.userId).realName);
		return Reply.ok(json);
	}
}
