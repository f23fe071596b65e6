/*
 * Builds a plain activity and hands its content view to SlideActivityHelper the way a slide-menu
 * activity base would. It then checks the menu's place in the view tree and the content's
 * horizontal shift after showMenu and after toggle. The helper calls follow activity order:
 * onCreate, then registering the above and behind views and configuring the menu, then
 * onPostCreate, after which the menu holds the content's old slot.
 */
package net.ralrivel.project.megrez.widget.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import net.ralrivel.project.megrez.widget.slidemenu.activity.SlideActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The slide menu as an activity base drives it: the helper puts it in place of the content view,
 * showMenu shifts the content aside by (width - behindOffset), showContent / toggle bring it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideMenuTest {

	@Test
	public void showMenuShiftsContentAsideAndToggleBringsItBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The content is attached first so its parent can be recorded and compared after the
		// helper takes that slot.
		activity.setContentView(content, lp);
		ViewGroup contentParent = (ViewGroup) content.getParent();

		SlideActivityHelper helper = new SlideActivityHelper(activity);
		helper.onCreate(null);
		helper.registerAboveContentView(content, lp);
		helper.setBehindContentView(new FrameLayout(activity), lp);
		SlideMenu menu = helper.getSlideMenu();
		menu.setMode(0);
		// Taking the behind offset from a platform dimension lets the test read the same pixel
		// value back to compute the expected shift.
		menu.setBehindOffsetRes(android.R.dimen.app_icon_size);
		helper.onPostCreate(null);
		// Idling the main looper runs the pending layout, so getWidth returns the real width used
		// below.
		shadowOf(Looper.getMainLooper()).idle();

		// The menu now sits where the content was, and the content is a child of the menu.
		assertSame(contentParent, menu.getParent());
		assertSame(menu, content.getParent());
		int behindOffset = activity.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		// The width must exceed the offset, or the expected shift would not be positive.
		assertTrue(menu.getWidth() > behindOffset);

		helper.showMenu();
		// A second of looper time lets the slide finish before the position is read; the 0.5 px
		// tolerance allows for rounding.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isMenuShowing());
		assertEquals(menu.getWidth() - behindOffset, content.getTranslationX(), 0.5f);

		helper.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isMenuShowing());
		assertEquals(0, content.getTranslationX(), 0.5f);
	}
}
