/*
 * Fragment for the "teaching affairs" tab: it sets up its header in onCreate and inflates its
 * layout once, then opens the teaching plan screen when that row is tapped.
 */
package net.ralrivel.project.megrez.function.educational;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;

public class EducationalFragment extends BaseFragment implements
        View.OnClickListener {
    private View mRootView;
    private RelativeLayout mTeachingPlan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(false);
        setControlVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
                View.GONE);
        setHeaderTitle("教务");
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container the fragment has no view to attach, so it returns null.
        if (container == null) {
            return null;
        }
        // The view is cached, so later calls reuse it and the click listener is bound only once.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.activity_educational, container,
                false);
        mTeachingPlan = (RelativeLayout) mRootView
                .findViewById(R.id.teaching_plan_rel);
        mTeachingPlan.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teaching_plan_rel:
                // Uses mainActivity as the Intent's context.
                Intent intent = new Intent(mainActivity,
                        MyTeachingPlanActivity.class);
                startActivity(intent);
                break;
        }
    }
}
