/*
 * Exam detail screen that finds seven text views for course, date, time, name, seat number, exam
 * form and notes. initData is empty, so every text keeps the content from the layout.
 * getEntityList builds the same five fixed date and time entries as the exam list screen. onClick
 * only forwards to the base class.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.MyTestEntity;

public class MyTestContentActivity extends SubFragmentActivity implements
		OnClickListener {
	private TextView mTestContent;
	private TextView mTestDate;
	private TextView mTestTime;
	private TextView mTestName;
	private TextView mSeatNum;
	private TextView mTestWay;
	private TextView mTestNote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setHeaderTitle("我的考试");
		setContentView(R.layout.activity_my_test_content);
		// initView must come first, because any data binding in initData would write to these
		// views.
		initView();
		initData();
	}

	private void initView() {
		mTestContent = (TextView) findViewById(R.id.my_testcontent_course_content_txt);
		mTestDate = (TextView) findViewById(R.id.my_testcontent_date_content_txt);
		mTestTime = (TextView) findViewById(R.id.my_testcontent_time_content_txt);
		mTestName = (TextView) findViewById(R.id.my_testcontent_name_content_txt);
		mSeatNum = (TextView) findViewById(R.id.my_testcontent_seat_num_content_txt);
		mTestWay = (TextView) findViewById(R.id.my_testcontent_way_content_txt);
		mTestNote = (TextView) findViewById(R.id.my_testcontent_note_content_txt);
	}

	/**
	 * Nothing is bound here, so the fields found in initView keep their layout text.
	 */
	private void initData() {
		
	}

	/**
	 * Each of the five entries is a new object with the same date and time strings.
	 */
	private List<MyTestEntity> getEntityList() {

		List<MyTestEntity> list = new ArrayList<MyTestEntity>();
		/* 第一个条目的内容 */
		MyTestEntity entity = new MyTestEntity();
		entity.setDate("2015-1-2");
		entity.setTime("9:00-11:00");
		list.add(entity);

		entity = new MyTestEntity();
		entity.setDate("2015-1-2");
		entity.setTime("9:00-11:00");
		list.add(entity);

		entity = new MyTestEntity();
		entity.setDate("2015-1-2");
		entity.setTime("9:00-11:00");
		list.add(entity);

		entity = new MyTestEntity();
		entity.setDate("2015-1-2");
		entity.setTime("9:00-11:00");
		list.add(entity);

		entity = new MyTestEntity();
		entity.setDate("2015-1-2");
		entity.setTime("9:00-11:00");
		list.add(entity);

		return list;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The switch has no cases, so only super.onClick takes effect.
		switch (v.getId()) {

		}
	}

}
