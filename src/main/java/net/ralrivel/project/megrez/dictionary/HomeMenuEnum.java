/*
 * Defines the home-screen menu entries, each with a numeric id, a display label and an icon
 * resource, and builds ordered entry lists for different home screens. Each static builder returns
 * a new ArrayList, so callers may change it without affecting other calls. getHomeMenus reads the
 * config singleton on every call to decide whether to append the student-status entries. The
 * Notice label, by contrast, is read from that config once, when the enum class is first loaded.
 */
package net.ralrivel.project.megrez.dictionary;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.config.ConfigManager;

public enum HomeMenuEnum {
    StudyCourse(1, "课程学习", R.mipmap.study_course),
    OnlineTest(2, "在线考试", R.mipmap.onlinetest),
    ExamReservation(3, "考试预约", R.mipmap.exam_reservation),
    ExamInquire(4, "考场查询", R.mipmap.exam_inquire),
    StudentInfo(5, "学籍信息", R.mipmap.student_info),
    DataBase(6, "资料库", R.mipmap.database),
    /**
     * Label comes from config during class initialization, so ConfigManager must already hold its
     * config when HomeMenuEnum is first touched, and later config changes do not rename this
     * entry.
     */
    Notice(7, getNoticeTitle(), R.mipmap.notice),
    TeachPlan(8, "教学计划", R.mipmap.teach_plan),
    ExamResultInquire(9, "统考成绩查询", R.mipmap.exam_result_inquire),
    /**
     * StudySpace here and CourseTutoring below reuse the StudyCourse icon.
     */
    StudySpace(10, "学习空间", R.mipmap.study_course),
    Help(11, "帮助", R.mipmap.help),
    ThesisTopicSelect(12, "论文选题", R.mipmap.thesis_topic_selection_img),
    CourseTutoring(13, "课程辅导", R.mipmap.study_course),
    StatisticsStudentNum(14, "学生人数统计", R.mipmap.statis_stu_number),
    StatisticsEnrollmenStu(15, "招生情况统计", R.mipmap.statis_enrollmen_stu),
    StatisticsCharge(16, "收费情况统计", R.mipmap.statis_charge),
    CourseVideo(17, "课程视频", R.mipmap.course_video),
    TutorHomework(18, "辅导命题作业", R.mipmap.tutor_homework),
    Discuss(19, "主题讨论", R.mipmap.discuss),
    SchoolTransaction(20, "学籍异动", R.mipmap.school_transaction),
    ChooseCourseAndExemption(21, "选课免修", R.mipmap.choose_course),
    CreditMutualRecognition(22, "学分互认", R.mipmap.credit),
    HonorManager(23, "荣誉管理", R.mipmap.honor_manager),
    ScoreQuery(24, "成绩查询", R.mipmap.score_query),
    ApplyGraduation(25, "申请毕业", R.mipmap.apply_graduation),
    DelayGraduation(26, "延期毕业", R.mipmap.delay_graduation),;


    /**
     * Ids run from 1 to 26 in declaration order; no method here looks an entry up by its id.
     */
    private int value;
    private String label;
    private int imgId;

    /**
     * Adds ten fixed entries in display order, then seven student-status entries only when the
     * config flag is on, so the list holds 10 or 17 items.
     */
    public static List<HomeMenuEnum> getHomeMenus() {
        List<HomeMenuEnum> menu = new ArrayList<>();
        menu.add(StudyCourse);
        menu.add(ExamReservation);
        menu.add(ExamInquire);
        menu.add(ThesisTopicSelect);
        menu.add(TeachPlan);
        menu.add(ExamResultInquire);
        menu.add(StudentInfo);
        menu.add(Notice);
        menu.add(DataBase);
        menu.add(Help);
        // Evaluated on each call, so a config change shows up the next time the menu is built.
        if (ConfigManager.getInstance().getConfig().isStudentStatusMenuEnabled()) {
            menu.add(SchoolTransaction);
            menu.add(ChooseCourseAndExemption);
            menu.add(CreditMutualRecognition);
            menu.add(HonorManager);
            menu.add(ScoreQuery);
            menu.add(ApplyGraduation);
            menu.add(DelayGraduation);
        }
        return menu;
    }

    /**
     * The same three entries, in this order, also end the course and statistics lists.
     */
    public static List<HomeMenuEnum> getBasicMenus() {
        List<HomeMenuEnum> menu = new ArrayList<>();
        menu.add(DataBase);
        menu.add(Notice);
        menu.add(Help);
        return menu;
    }

    public static List<HomeMenuEnum> getCourseMenus() {
        List<HomeMenuEnum> menu = new ArrayList<>();
        menu.add(CourseVideo);
        menu.add(Discuss);
        menu.add(TutorHomework);
        menu.add(DataBase);
        menu.add(Notice);
        menu.add(Help);
        return menu;
    }

    public static List<HomeMenuEnum> getStatisticsMenus() {
        List<HomeMenuEnum> menu = new ArrayList<>();
        menu.add(StatisticsStudentNum);
        menu.add(StatisticsEnrollmenStu);
        menu.add(StatisticsCharge);
        menu.add(DataBase);
        menu.add(Notice);
        menu.add(Help);
        return menu;
    }

    HomeMenuEnum(int value, String label, int imgId) {
        this.value = value;
        this.label = label;
        this.imgId = imgId;
    }

    /**
     * Private static so it can run from a constant initializer; it reads no static field of the
     * enum, which would not yet be set at that point.
     */
    private static String getNoticeTitle() {
        return ConfigManager.getInstance().getConfig().getNoticeTitle();
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getImgId() {
        return imgId;
    }
}
