/*
 * Shows the play history kept on the device and reopens a course from it. initData loads every
 * record through StudyCourseHistoryDao into the list field and hands that same list to
 * PlayHistoryAdapter. The item click listener indexes the list with the clicked position and
 * starts ActivityStudyDetail with the course name, the saved play position and the video URL. If
 * loading throws, the stack trace is printed, and the adapter is still built with whatever the
 * field holds, which is null on the first load.
 */
package net.ralrivel.project.megrez.function.educational;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.db.dao.StudyCourseHistoryDao;
import net.ralrivel.project.megrez.entity.PlayHistoryEntity;
import net.ralrivel.project.megrez.entity.StudyCourseHistoryEntity;
import net.ralrivel.project.megrez.function.educational.adapter.PlayHistoryAdapter;
import net.ralrivel.project.megrez.function.study.ActivityStudyDetail;

/*
 * 播放历史
 */

public class PlayHistoryActivity extends SubFragmentActivity {
	// 列表
	private ListView mListView;
	// 列表适配器
	private PlayHistoryAdapter mAdapter;
	// 播放记录集合
	private List<StudyCourseHistoryEntity> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.VISIBLE);
		setContentView(R.layout.activity_my_play_history);
		setHeaderTitle("播放历史");
		// initView must run first, since initData attaches the adapter to mListView.
		initView();
		initData();
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.play_history_lv);
	
	}

	private void initData() {
		// 获取播放记录集合
		try {
			StudyCourseHistoryDao studyCourseHistoryDao = new StudyCourseHistoryDao(
					this);
			list = studyCourseHistoryDao.findAllCourseHistory();
			Log.i("高亮", "CourseUrllist = " + list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter = new PlayHistoryAdapter(this, list, mListView);
		// The listener is registered on the adapter rather than on the ListView.
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			// 点击事件，跳转页面
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PlayHistoryActivity.this,
						ActivityStudyDetail.class);
				// The position is valid for list because the adapter was built from that same list
				// object.
				intent.putExtra("courseName", list.get(position).getCourseName());
				// The saved playback position is passed on so that the detail screen can use it to
				// resume.
				intent.putExtra("historyposition",list.get(position).getHistoryPosition());
				intent.putExtra("videourl",list.get(position).getVideoUrl());
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 获取条目实体
	 * 
	 * @return
	 */
	private List<PlayHistoryEntity> getEntityList() {

		List<PlayHistoryEntity> list = new ArrayList<PlayHistoryEntity>();
		/* 第一个条目的内容 */
		PlayHistoryEntity entity = new PlayHistoryEntity();
		entity.setContent("邓小平理论和三个代表重要思想");
		entity.setTime("205/11/22 12:00");
		list.add(entity);

		/* 第二个条目的内容 */
		entity = new PlayHistoryEntity();
		entity.setContent("邓小平理论和三个代表重要思想");
		entity.setTime("205/11/22 12:00");
		list.add(entity);

		/* 第三个条目的内容 */
		entity = new PlayHistoryEntity();
		entity.setContent("邓小平理论和三个代表重要思想");
		entity.setTime("205/11/22 12:00");
		list.add(entity);

		/* 第四个条目的内容 */
		entity = new PlayHistoryEntity();
		entity.setContent("邓小平理论和三个代表重要思想");
		entity.setTime("205/11/22 12:00");
		list.add(entity);

		/* 第五个条目的内容 */
		entity = new PlayHistoryEntity();
		entity.setContent("邓小平理论和三个代表重要思想");
		entity.setTime("205/11/22 12:00");
		list.add(entity);

		return list;
	}
}
