/*
 * Robolectric tests that drive the ColorVisionTest activity through its plates by tapping the
 * choice button whose tag names an outcome, then follow the intent it starts into ShowInfo and
 * check the result text shown there. The helpers read state from both sides: storedContent pulls a
 * plate's stored choices through DBHelper, shownContent rebuilds the same string from the buttons,
 * and failureTag finds the non-"N" tag that names the current screening step. result asserts that
 * the test activity is finishing before it builds ShowInfo from the next started intent. Answers
 * are always picked by tag, never by button position.
 */
package com.garberia.colorvisiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.colorvisiontest.dao.DBHelper;

import net.youmi.android.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ColorVisionTestTest {

	/** The stored choices of a picture, as label,tag pairs joined by "/". */
	private static String storedContent(ColorVisionTest activity, int picture) {
		DBHelper db = new DBHelper(activity);
		Cursor cur = db.find(Config.TABLE_NAME, new String[] { "content" }, "code", picture);
		// A missing row gives null here, which fails the comparison in the first test because
		// shownContent always returns a string.
		String content = cur.moveToFirst() ? cur.getString(0) : null;
		cur.close();
		db.close();
		return content;
	}

	/** The choices shown in layoutButton, joined as they are stored. */
	private static String shownContent(ColorVisionTest activity) {
		LinearLayout buttons = activity.findViewById(R.id.layoutButton);
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			TextView btn = (TextView) buttons.getChildAt(i);
			// The separator goes before every child but the first, so labels A and B with tags N
			// and RG give "A,N/B,RG", the same layout as the stored content.
			content.append(i > 0 ? "/" : "").append(btn.getText()).append(',').append(btn.getTag());
		}
		return content.toString();
	}

	@Test
	public void startShowsARedGreenPlateWithItsStoredChoicesAndTheAdBar() {
		ColorVisionTest activity = Robolectric.buildActivity(ColorVisionTest.class).setup().get();

		ImageSwitcher switcher = activity.findViewById(R.id.switcher);
		// Child 1 of the switcher is taken as the shown image, and the shadow reports the drawable
		// resource it was loaded from, whose entry name has the form map_<number>.
		int shown = shadowOf(((ImageView) switcher.getChildAt(1)).getDrawable()).getCreatedFromResId();
		String name = activity.getResources().getResourceEntryName(shown);
		// Stripping the prefix turns map_12 into picture 12, the code that keys the plate's row in
		// the database.
		int picture = Integer.parseInt(name.substring("map_".length()));
		assertTrue(name, Arrays.stream(Config.IMAGE_RG).anyMatch(image -> image == picture));
		assertEquals(storedContent(activity, picture), shownContent(activity));
		LinearLayout adLayout = activity.findViewById(R.id.adLayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
	}

	/** The tag of the shown plate's failing choice, which tells the step that shows it. */
	private static String failureTag(ColorVisionTest activity) {
		LinearLayout buttons = activity.findViewById(R.id.layoutButton);
		// The first child whose tag is not "N" decides the result, and null comes back when every
		// tag is "N".
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (!"N".equals(buttons.getChildAt(i).getTag()))
				return (String) buttons.getChildAt(i).getTag();
		return null;
	}

	/** Taps the shown choice with this tag. */
	private static void answer(ColorVisionTest activity, String tag) {
		LinearLayout buttons = activity.findViewById(R.id.layoutButton);
		// If no child has this tag, findViewWithTag returns null and the click throws, which fails
		// the test.
		buttons.findViewWithTag(tag).performClick();
	}

	/** ShowInfo, started from the intent that the finished test started. */
	private static ShowInfo result(ColorVisionTest activity) {
		assertTrue(activity.isFinishing());
		// The shadow hands back the intent the activity started, which is the one ShowInfo must be
		// built from.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowInfo.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ShowInfo.class, next).setup().get();
	}

	private static String shownText(ShowInfo info) {
		return ((TextView) info.findViewById(R.id.content)).getText().toString();
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void normalAnswersWalkTheFourScreeningStepsToTheNormalResult() {
		ColorVisionTest activity = Robolectric.buildActivity(ColorVisionTest.class).setup().get();
		View first = ((LinearLayout) activity.findViewById(R.id.layoutButton)).findViewWithTag("N");
		// A touch down must switch the button to its pressed background, and a touch up must
		// restore the normal one.
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(R.drawable.clickbtnstyle, background(first));
		first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(R.drawable.btnbuttom, background(first));

		// Each plate's failing tag names its step: two red-green plates, then red, green and blue.
		// Answering "N" to all five passes every step.
		for (String step : new String[] { "RG", "RG", "R", "G", "B" }) {
			assertEquals(step, failureTag(activity));
			answer(activity, "N");
		}
		ShowInfo info = result(activity);
		// An empty result extra means that no deficiency was found.
		assertEquals("", info.getIntent().getStringExtra("result"));
		assertEquals("\n恭喜您，正常！", shownText(info));
		// The ad bar sits after the first child of ShowInfo's content root.
		assertTrue(((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(1) instanceof AdView);
	}

	@Test
	public void aRedGreenFailureOpensTheRedAndGreenBlocksOnly() {
		ColorVisionTest activity = Robolectric.buildActivity(ColorVisionTest.class).setup().get();
		answer(activity, "RG"); // step 1 fails: on to the blue plate, step 4
		answer(activity, "N");
		answer(activity, "Rm"); // red blind ends the red block
		answer(activity, "N"); // both green blind plates passed
		answer(activity, "N");
		answer(activity, "G+"); // green severe
		// The findings are listed one per tab-indented line, in the order their blocks ran: red,
		// then green.
		assertEquals("\n您可能有以下色觉障碍：\n\t红色盲\n\t绿色弱重度\n", shownText(result(activity)));
	}

	@Test
	public void redAndBlueFailuresOpenTheirBlocksAndYellow() {
		ColorVisionTest activity = Robolectric.buildActivity(ColorVisionTest.class).setup().get();
		answer(activity, "N");
		answer(activity, "N");
		answer(activity, "R"); // step 2 fails: step 3 still runs
		answer(activity, "N");
		answer(activity, "B"); // step 4 fails: blue and yellow blocks open
		// The red block runs before the blue one, and the findings appear in that order in the
		// result.
		for (String level : new String[] { "N", "N", "N", "N", "R-" }) // red mild
			answer(activity, level);
		for (String level : new String[] { "N", "N", "B*" }) // blue moderate
			answer(activity, level);
		answer(activity, "Ym"); // yellow blind
		assertEquals("\n您可能有以下色觉障碍：\n\t红色弱轻度\n\t蓝色弱中度\n\t黄色盲\n",
				shownText(result(activity)));
	}

	@Test
	public void testAgainStartsAFreshTestAndClosesTheResult() {
		// An empty result extra is what a fully normal run passes to ShowInfo.
		Intent intent = new Intent().putExtra("result", "");
		ShowInfo info = Robolectric.buildActivity(ShowInfo.class, intent).setup().get();
		((Button) info.findViewById(R.id.btnAgain)).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ColorVisionTest.class.getName(), next.getComponent().getClassName());
		assertTrue(info.isFinishing());
	}

	@Test
	public void selectedImagesAreDistinctEntriesOfThePool() {
		// The activity is only created, not set up, because getSelectedImages is called directly.
		ColorVisionTest activity = Robolectric.buildActivity(ColorVisionTest.class).get();
		Set<Integer> pool = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
		// The draw is repeated twenty times so that a repeated or out-of-pool pick is likely to
		// show up. picked.add returns false on a duplicate.
		for (int i = 0; i < 20; i++) {
			Set<Integer> picked = new HashSet<>();
			for (int image : activity.getSelectedImages(new int[] { 1, 2, 3, 4, 5, 6, 7 }, 3))
				assertTrue(pool.contains(image) && picked.add(image));
			assertEquals(3, picked.size());
		}
		int[] small = { 8, 9 };
		// When the count equals the array length, the same array instance comes back, not a copy.
		assertSame(small, activity.getSelectedImages(small, 2));
	}
}
