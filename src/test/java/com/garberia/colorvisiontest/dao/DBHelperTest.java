/*
 * Robolectric tests of DBHelper against the app's picture table, covering each find overload (by
 * id, by code string, by column value, and for all rows) along with InsertOrUpdate and delete.
 * rows condenses a cursor into one comparable string and closes it. The second test opens a new
 * helper after each change, so every write must reach the database and not just stay in one
 * helper.
 */
package com.garberia.colorvisiontest.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.garberia.colorvisiontest.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private static final String TABLE = Config.TABLE_NAME;
	private static final String[] PROJECTION = { "_id", "code", "content" };
	private final Context context = RuntimeEnvironment.getApplication();

	/** The row count and the first row's code and content, as "count:code:content"; closes the cursor. */
	private static String rows(Cursor cur) {
		// A single row with code 99 and content 2,N/Nothing,Gm gives "1:99:2,N/Nothing,Gm", and an
		// empty cursor gives "0".
		String first = cur.moveToFirst() ? ":" + cur.getString(1) + ":" + cur.getString(2) : "";
		int count = cur.getCount();
		cur.close();
		return count + first;
	}

	@Test
	public void findsAPictureByIdByCodeLikeByColumnAndAmongAllRows() {
		DBHelper db = new DBHelper(context);
		String picture = String.valueOf(Config.IMAGE_R_SR_SERIOUS[0]);
		Cursor byColumn = db.find(TABLE, PROJECTION, "code", Config.IMAGE_R_SR_SERIOUS[0]);
		assertTrue(byColumn.moveToFirst());
		// The id is read before rows closes the cursor.
		Integer id = byColumn.getInt(0);
		String row = rows(byColumn);
		// The row for the first serious red plate must hold exactly one match, and its content
		// must end with an R+ choice.
		assertTrue(row, row.startsWith("1:" + picture + ":") && row.endsWith(",R+"));

		assertEquals(row, rows(db.find(TABLE, PROJECTION, id)));
		assertEquals(row, rows(db.find(TABLE, PROJECTION, picture)));
		// one row for each of the 54 picture numbers in Config, whichever find is asked for all
		assertTrue(rows(db.find(TABLE, PROJECTION)).startsWith("54:"));
		assertTrue(rows(db.find(TABLE, PROJECTION, (Integer) null)).startsWith("54:"));
		assertTrue(rows(db.find(TABLE, PROJECTION, (String) null)).startsWith("54:"));
		// A null value with a column name yields null rather than a cursor.
		assertNull(db.find(TABLE, PROJECTION, "code", null));
		db.close();
		// Once the helper is closed, find returns null.
		assertNull(db.find(TABLE, PROJECTION));
	}

	@Test
	public void insertUpdateAndDeleteAreSeenByALaterHelper() {
		new DBHelper(context).close(); // installs the table; every later helper opens the copy
		DBHelper db = new DBHelper(context);
		// A null id makes InsertOrUpdate insert a new row.
		assertTrue(db.InsertOrUpdate(TABLE, null, "test", "1,N/Nothing,Rm", "99"));
		db.close();

		db = new DBHelper(context);
		Cursor inserted = db.find(TABLE, PROJECTION, "code", "99");
		assertTrue(inserted.moveToFirst());
		Integer id = inserted.getInt(0);
		inserted.close();
		// Passing the id of an existing row makes InsertOrUpdate replace that row's content.
		assertTrue(db.InsertOrUpdate(TABLE, id, "test", "2,N/Nothing,Gm", "99"));
		db.close();

		db = new DBHelper(context);
		assertEquals("1:99:2,N/Nothing,Gm", rows(db.find(TABLE, PROJECTION, id)));
		assertTrue(db.delete(TABLE, id));
		db.close();

		db = new DBHelper(context);
		assertEquals("0", rows(db.find(TABLE, PROJECTION, id)));
		// After the delete, both delete and update on that id report false because no row matches.
		assertFalse(db.delete(TABLE, id));
		assertFalse(db.InsertOrUpdate(TABLE, id, "test", "3,N", "99"));
		db.close();
	}
}
