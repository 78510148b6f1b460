package com.garberia.colorvisiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class ColorVisionTestTest {

	/** The stored choices of a picture, as label,tag pairs joined by "/". */
	private static String storedContent(ColorVisionTest activity, int picture) {
		DBHelper db = new DBHelper(activity);
		Cursor cur = db.find(Config.TABLE_NAME, new String[] { "content" }, "code", picture);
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
			content.append(i > 0 ? "/" : "").append(btn.getText()).append(',').append(btn.getTag());
		}
		return content.toString();
	}

	@Test
	public void startShowsARedGreenPlateWithItsStoredChoicesAndTheAdBar() {
		ColorVisionTest activity = Robolectric.buildActivity(ColorVisionTest.class).setup().get();

		ImageSwitcher switcher = activity.findViewById(R.id.switcher);
		int shown = shadowOf(((ImageView) switcher.getChildAt(1)).getDrawable()).getCreatedFromResId();
		String name = activity.getResources().getResourceEntryName(shown);
		int picture = Integer.parseInt(name.substring("map_".length()));
		boolean inRG = false;
		for (int image : Config.IMAGE_RG)
			inRG |= image == picture;
		assertTrue(name, inRG);
		assertEquals(storedContent(activity, picture), shownContent(activity));
		LinearLayout adLayout = activity.findViewById(R.id.adLayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
	}
}
