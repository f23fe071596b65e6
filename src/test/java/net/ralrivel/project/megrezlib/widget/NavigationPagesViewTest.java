/*
 * Builds a NavigationPagesView with two levels, drills down to a third, then taps the second title
 * and checks the pages, titles and visibility. Titles come from a
 * DefaultNavigationPagesViewTitleAdapter and pages from addContentView. The test grows them
 * together: it adds the title and notifies the adapter before adding the page.
 */
package net.ralrivel.project.megrezlib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.megrez.common.adapter.DefaultNavigationPagesViewTitleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The receiver picker's drill-down: each level appends a title and a page at getPageCount() and
 * shows it; tapping an earlier title goes back to that level and drops the deeper ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationPagesViewTest {

	@Test
	public void drillDownAppendsLevelsAndTappingATitleGoesBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NavigationPagesView npv = new NavigationPagesView(activity);
		activity.setContentView(npv);

		List<String> titles = new ArrayList<String>(Arrays.asList("School", "Department"));
		DefaultNavigationPagesViewTitleAdapter adapter = new DefaultNavigationPagesViewTitleAdapter(activity, titles);
		// Index 1 marks the deeper title as the current level.
		adapter.setSelectIndex(1);
		npv.setNavigationAdapter(adapter);
		View school = new LinearLayout(activity);
		View department = new LinearLayout(activity);
		npv.addContentView(school, 0);
		npv.addContentView(department, 1);

		View subOrg = new LinearLayout(activity);
		((DefaultNavigationPagesViewTitleAdapter) npv.getNavigationAdapter()).getDataList().add("Class 1");
		adapter.notifyDataSetChanged();
		// Adding at getPageCount appends the page and shows it, hiding the one before.
		npv.addContentView(subOrg, npv.getPageCount());

		assertEquals(3, npv.getPageCount());
		assertEquals(View.VISIBLE, subOrg.getVisibility());
		assertEquals(View.GONE, department.getVisibility());

		// The titles sit in a row inside the HorizontalScrollView, one child view per title.
		ViewGroup titleRow = (ViewGroup) ((HorizontalScrollView) npv.getChildAt(0)).getChildAt(0);
		assertEquals(3, titleRow.getChildCount());
		// Tapping title 1 goes back to Department, dropping the third page and its title.
		titleRow.getChildAt(1).performClick();

		assertEquals(2, npv.getPageCount());
		// The list passed in must hold only the first two titles afterwards.
		assertEquals(Arrays.asList("School", "Department"), titles);
		assertEquals(2, titleRow.getChildCount());
		assertEquals(View.VISIBLE, department.getVisibility());
	}
}
