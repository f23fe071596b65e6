/*
 * Lists the user's exams from a locally built list of five entries that all carry the same date
 * and time; no request is made. initView finds the list and the batch views and registers this
 * activity as the click listener for the previous and next batch arrows. initData then needs
 * mTestLv from initView to attach the adapter. onClick's switch has no cases, so arrow clicks only
 * reach the base class handler.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.MyTestEntity;
import net.ralrivel.project.megrez.function.educational.adapter.MyTestAdapter;

/**
 * 教管模块-我的考试页面
 */

public class MyTestActivity extends SubFragmentActivity implements
		OnClickListener {

	// 考试列表的适配器
	private MyTestAdapter mAdapter;
	private ArrayList<MyTestEntity> mTeamStudyList;

	private ListView mTestLv;
	private TextView mAdress;
	private TextView mBatch;
	private ImageView mLast;
	private ImageView mNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_test);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
			View.GONE, View.GONE);
		setHeaderTitle("我的考试");

		// Must run before initData, which uses mTestLv.
		initView();

		initData();
	}

	private void initView() {
		mTestLv = (ListView) findViewById(R.id.test_lv);
		mAdress = (TextView) findViewById(R.id.address_txt);
		mBatch = (TextView) findViewById(R.id.test_batch_txt);
		mLast = (ImageView) findViewById(R.id.batch_last_img);
		mLast.setOnClickListener(this);
		mNext = (ImageView) findViewById(R.id.batch_next_img);
		mNext.setOnClickListener(this);

	}

	private void initData() {
		
		
		// The adapter receives the ListView as well as the entries.
		mAdapter = new MyTestAdapter(this, getEntityList(), mTestLv);
		mTestLv.setAdapter(mAdapter);
	}

	/**
	 * Builds five separate entry objects, each with only date and time set; the other fields stay
	 * at the entity's defaults.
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
		// No ids are matched, so clicks do nothing beyond super.onClick.
		switch (v.getId()) {

		}
	}

}
