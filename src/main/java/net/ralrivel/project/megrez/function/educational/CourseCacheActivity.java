/*
 * Lists cached course videos grouped by course, using five sample courses with three entries each
 * that are built in this class. The header's right button switches an edit mode held in mIsManage.
 * That mode flips the button label, shows or hides the delete icon, and tells the adapter which
 * checkbox state to use before redrawing. Tapping the delete icon opens a confirm dialog, and its
 * two buttons send their clicks back into onClick. The order of calls in onCreate matters:
 * initView runs before initData creates the adapter.
 */
package net.ralrivel.project.megrez.function.educational;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.CourseCacheEntity;
import net.ralrivel.project.megrez.entity.CourseEntity;
import net.ralrivel.project.megrez.function.educational.adapter.CourseCacheAdapter;

public class CourseCacheActivity extends SubFragmentActivity implements View.OnClickListener {
    private ListView mCourseLv;
    private CourseCacheAdapter adapter;
    /**
     * Starts false; only the right-button branch in onClick changes it.
     */
    private Boolean mIsManage=false;
    private ImageView mDeleteImg;
    private ProgressBar mProgressbar;
    private TextView mSize;
    private AlertDialog mDeleteDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.VISIBLE);
        setContentView(R.layout.activity_my_course_cache);
        setHeaderTitle("课程缓存");
        mRightBtn.setText("编辑");
        initView();
        initData();
    }

    private void initView(){
        mCourseLv=(ListView)findViewById(R.id.course_cache_lv);
        mRightBtn.setOnClickListener(this);
        mDeleteImg=(ImageView)findViewById(R.id.course_cache_delete_iv);
        mDeleteImg.setOnClickListener(this);
        mSize=(TextView)findViewById(R.id.course_cache_size_txt);
        mProgressbar=(ProgressBar)findViewById(R.id.course_cache_progressbar);
        // The progress bar is given a fixed value of 50 here and is not updated anywhere in this
        // class.
        mProgressbar.setProgress(50);
        // Adapter is still null at this point because initData runs afterwards; only the false
        // branch runs, since mIsManage starts false.
        if(mIsManage==false){
            mDeleteImg.setVisibility(View.GONE);
        }
        else {
            mDeleteImg.setVisibility(View.VISIBLE);
            adapter.checkbox(true);
        }

    }

    private  void initData(){
        // CourseCacheAdapter is given the ListView and true as its last argument.
        adapter=new CourseCacheAdapter(this,getEntityList(),mCourseLv,true);
        mCourseLv.setAdapter(adapter);

    }
    private List<CourseEntity> getEntityList(){
        List<CourseEntity> list=new ArrayList<>();
        CourseEntity entity1=new CourseEntity();
        entity1.setCourseName("数学物理方法");
        // The ids handed down are "1" to "5", so course 1's entries get ids "11", "12" and "13",
        // and so on.
        entity1.setKnowledgeList(getChildEntityList("1"));
        list.add(entity1);
        CourseEntity entity2=new CourseEntity();
        entity2.setCourseName("数学物理方法");
        entity2.setKnowledgeList(getChildEntityList("2"));
        list.add(entity2);
        CourseEntity entity3=new CourseEntity();
        entity3.setCourseName("数学物理方法");
        entity3.setKnowledgeList(getChildEntityList("3"));
        list.add(entity3);
        CourseEntity entity4=new CourseEntity();
        entity4.setCourseName("数学物理方法");
        entity4.setKnowledgeList(getChildEntityList("4"));
        list.add(entity4);
        CourseEntity entity5=new CourseEntity();
        entity5.setCourseName("数学物理方法");
        entity5.setKnowledgeList(getChildEntityList("5"));
        list.add(entity5);
        return  list;
    }

    /**
     * The entries differ only in id, which is the course id plus "1", "2" or "3"; names and sizes
     * are the same fixed text.
     */
    private List<CourseCacheEntity> getChildEntityList(String id){
        List<CourseCacheEntity>  list=new ArrayList<CourseCacheEntity>();
        CourseCacheEntity cacheEntity=new CourseCacheEntity();
        cacheEntity.setId(id+"1");
        cacheEntity.setVideoName("第一张第一节知识点3数学物理方法");
        cacheEntity.setSize("12MB");
        list.add(cacheEntity);
        CourseCacheEntity cacheEntity2=new CourseCacheEntity();
        cacheEntity2.setId(id+"2");
        cacheEntity2.setVideoName("第一张第一节知识点3数学物理方法");
        cacheEntity2.setSize("12MB");
        list.add(cacheEntity2);
        CourseCacheEntity cacheEntity3=new CourseCacheEntity();
        cacheEntity3.setId(id+"3");
        cacheEntity3.setVideoName("第一张第一节知识点3数学物理方法");
        cacheEntity3.setSize("12MB");
        list.add(cacheEntity3);
        return list;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.course_cache_delete_iv:
                deleteDialog();
                break;
            case R.id.base_header_right_btn:
                if(mIsManage==false){
                    // Passes false on entering edit mode and true on leaving it, the reverse of
                    // mIsManage.
                    adapter.checkbox(false);
                    mRightBtn.setText("取消");
                    mDeleteImg.setVisibility(View.VISIBLE);
                    mIsManage=true;
                  }
                else {
                    mRightBtn.setText("编辑");
                    mDeleteImg.setVisibility(View.GONE);
                    adapter.checkbox(true);
                    mIsManage=false;
                }
                // Redraw is needed so rows that are already shown pick up the new checkbox
                // setting.
                adapter.notifyDataSetChanged();
                break;
            // The dialog buttons carry this activity as their listener, so their ids land in this
            // same switch; both only dismiss mDeleteDialog.
            case R.id.course_plan_delete_sure_bt:
                mDeleteDialog.dismiss();
            break;
            case R.id.course_plan_delete_cancel_bt:
                mDeleteDialog.dismiss();
                break;
            default:
                break;
        }
    }
    /*删除信息对话框*/
    private void deleteDialog(){
        // Inflated with a null parent, so layout params in the dialog's root view are not applied
        // from a parent.
        View deleteView= LayoutInflater.from(this).inflate(R.layout.course_plan_delete_dialog,null);
        Button sure=(Button)deleteView.findViewById(R.id.course_plan_delete_sure_bt);
        sure.setOnClickListener(this);
        Button cancel=(Button)deleteView.findViewById(R.id.course_plan_delete_cancel_bt);
        cancel.setOnClickListener(this);
        AlertDialog.Builder deleteDialog=new AlertDialog.Builder(this);
        // Each call builds a new dialog and replaces mDeleteDialog, so the button cases dismiss
        // only the latest one.
        mDeleteDialog=deleteDialog.create();
        mDeleteDialog.setView(deleteView, 0, 0, 0, 0);
        mDeleteDialog.show();
        // Non-cancelable blocks outside taps, but the key listener below still closes the dialog
        // on Back.
        mDeleteDialog.setCancelable(false);
        mDeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Reads the static KEYCODE_BACK constant through the event instance; returning
                // true consumes Back so that only this dismiss runs.
                if (keyCode == event.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }
}
