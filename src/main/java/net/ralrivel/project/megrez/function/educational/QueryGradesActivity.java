/*
 * Shows a grade table built from a fixed local list; no request is made. The first entry holds the
 * column titles, "课程成绩（分）" and "课程名称", and goes through the adapter like any other row, so it
 * appears as the first row. The eight entries after it pair a course name with a score stored as
 * text. onCreate finds the list view before initData attaches the adapter.
 */
package net.ralrivel.project.megrez.function.educational;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.QueryCourseEntity;
import net.ralrivel.project.megrez.function.educational.adapter.MyGradesAdapter;

public class QueryGradesActivity extends SubFragmentActivity{
	private ListView mGueryGrades ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		setContentView(R.layout.activity_grade_query);
		setHeaderTitle("课程成绩查询");
		initView();
		// Depends on initView having set mGueryGrades.
		initData();
	}

	private void initView() {
		mGueryGrades = (ListView) findViewById(R.id.query_grades_lv);
	}
	private void initData(){
		// The adapter receives the ListView as well as the rows.
		MyGradesAdapter adapter = new MyGradesAdapter(this, getEntityList(),mGueryGrades);
		mGueryGrades.setAdapter(adapter);
	}
	
	private List<QueryCourseEntity> getEntityList(){
		// Nine entries in all: one title row and eight course rows.
		List<QueryCourseEntity> list = new ArrayList<QueryCourseEntity>() ;
		QueryCourseEntity  entity = new QueryCourseEntity() ;
		// Scores are strings, so this title text fits in the same field as "90" or "67".
		entity.setGrades("课程成绩（分）");
		entity.setCourse("课程名称");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("90");
		entity.setCourse("大学英语（1）");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("80");
		entity.setCourse("高等数学");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("70");
		entity.setCourse("计算机科学与技术");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("80");
		entity.setCourse("土木工程");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("70");
		entity.setCourse("力学原理");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("67");
		entity.setCourse("钢结构");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("80");
		entity.setCourse("马克思哲学");
		list.add(entity) ;
		
		entity = new QueryCourseEntity() ;
		entity.setGrades("90");
		entity.setCourse("邓小平理论与“三个代表”重要思想");
		list.add(entity) ;
		
		return list ;
	}
}
