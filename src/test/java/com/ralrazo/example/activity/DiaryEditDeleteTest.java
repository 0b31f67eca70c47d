/*
 * Covers showing, editing and deleting stored diaries. Rows come from DiaryTests.insert, or from
 * the three samples that MainActivity stores on launch. Screens are built with intents that carry
 * a "bean", a "type" or a "date" extra. After each change the tests wait until the lists have
 * reloaded, then read the database again to check the outcome.
 */
package com.ralrazo.example.activity;

import static com.ralrazo.example.activity.DiaryTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiaryEditDeleteTest {

	/**
	 * Indexed by diary type; type 3 opens the common edit screen, just as it uses the common add
	 * screen.
	 */
	private static final Class<?>[] EDITS = { EditCommonDiaryActivity.class,
			EditSpecialDiaryActivity.class, EditFestivalDiaryActivity.class, EditCommonDiaryActivity.class };

	@Test
	public void notepadListsOneRowPerTypeAndOpensItsList() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.browse_type_llyt).performClick();
		main.browsePopupWindow.getContentView().findViewById(R.id.notepad_tv).performClick();
		// Notepad mode shows one row per type, three here from the launch samples, in an order
		// this code does not rely on.
		ListView lv = rows(main, 3);
		int pos = 0;
		while (find(lv.getChildAt(pos), "重要记事") == null) {
			pos++;
		}
		// Tapping a type's row opens the list for that type, titled with the type's name.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		DiaryListActivity list = child(main, DiaryListActivity.class);
		assertEquals("重要记事", text(list, R.id.title_tv));
		rows(list, 1);

		// Deleting a notepad row removes every diary of that type, so two rows remain and no type
		// 1 diary is left.
		longPressDelete(lv, pos);
		rows(main, 2);
		for (DiaryBean b : all()) {
			assertTrue(b.getDiary_type() != 1);
		}
	}

	@Test
	public void detailShowsEachTypesFields() {
		for (int type = 0; type < 3; type++) {
			// Only type 1 gets an address from insert, which is why the address row is expected to
			// show only for type 1.
			DiaryBean b = insert(type, "题" + type, "2020-05-17", "");
			DetailDiaryActivity d = detail(b);
			assertEquals("题" + type, text(d, R.id.title_tv));
			assertEquals("题" + type + "内容", text(d, R.id.content_tv));
			assertEquals("2020-05-17", text(d, R.id.date_tv));
			// 2020-05-17 fell on a Sunday.
			assertEquals("星期日", text(d, R.id.week_tv));
			assertEquals(DateUtil.getDateDistance("2020-05-17"), text(d, R.id.time_tv));
			assertEquals(type == 1 ? View.VISIBLE : View.GONE, d.findViewById(R.id.addr_llyt).getVisibility());
			if (type == 1) {
				assertEquals("示例路", text(d, R.id.addr_tv));
			}
			// The special time row is hidden for type 0; for the other types it shows the stored
			// alert date and time.
			assertEquals(type == 0 ? View.GONE : View.VISIBLE, d.findViewById(R.id.special_time_tv).getVisibility());
			if (type > 0) {
				assertEquals("2020-05-17 08:00:00", text(d, R.id.special_time_tv));
			}
		}
	}

	@Test
	public void editsEachTypeTwice() {
		for (int type = 0; type < 4; type++) {
			DiaryBean b = insert(type, "原", "2020-05-17", "");
			for (int round = 1; round <= 2; round++) {
				DetailDiaryActivity d = detail(b);
				d.findViewById(R.id.edit_tv).performClick();
				Activity edit = child(d, EDITS[type].asSubclass(Activity.class));
				// In round 2 the edit screen must show round 1's title, which proves the detail
				// screen was fed the reloaded bean.
				assertEquals(round == 1 ? "原" : "改1", text(edit, R.id.title_et));
				save(edit, "改" + round, "新内容" + round);
				back(d, edit);
				assertTrue(d.isFinishing());
				// Reloads the row, so the next round's detail screen starts from the saved values
				// and not from the stale bean.
				b = byId(b.getDiary_id());
				assertEquals("改" + round, b.getDiary_title());
				assertEquals("新内容" + round, b.getDiary_content());
				assertEquals(type, b.getDiary_type());
				// 普通日记和重要记事留在原来的日期
				assertEquals(type == 2 ? DateUtil.getNowDate() : "2020-05-17", b.getBegin_date());
				// For a festival, the begin date moves to today while the stored alert date and
				// time keep their inserted value.
				if (type == 2) {
					assertEquals("2020-05-17 08:00:00", b.getAlert_date_time());
				}
			}
		}
	}

	@Test
	public void shownRowsOpenUntilTheReloadReachesTheMainThread() throws Exception {
		insert(0, "甲", "2020-05-17", "");
		DiaryBean gone = insert(0, "乙", "2020-05-17", "");
		DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		DateDiarysActivity day = Robolectric.buildActivity(DateDiarysActivity.class,
				new Intent().putExtra("date", "2020-05-17")).setup().get();
		ListView[] lvs = { rows(list, 2), rows(day, 2) };
		// Deletes behind both screens' backs, straight through the DAO, so the lists still show
		// two rows.
		DiaryDao dao = new DiaryDao(list);
		dao.deleteDiary(gone);
		dao.close();
		// 另一屏删掉一条后重新加载；结果（1 即加载成功）到主线程之前，显示着的两行都点得开
		list.onActivityResult(10, Activity.RESULT_OK, null);
		day.onActivityResult(10, Activity.RESULT_OK, null);
		// Polls for up to about 2.5 s of real time until both handlers hold message 1, meaning the
		// worker-thread load has finished but the main looper has not yet applied it.
		for (int i = 0; i < 500 && !(list.mHandler.hasMessages(1) && day.mHandler.hasMessages(1)); i++) {
			Thread.sleep(5);
		}
		for (ListView lv : lvs) {
			// Row 1 is the deleted diary, and tapping it must still open without failing while the
			// old rows are shown.
			lv.performItemClick(lv.getChildAt(1), 1, 1);
		}
		// rows() runs the looper, which delivers the queued reload, so each list drops to one row.
		rows(list, 1);
		rows(day, 1);
	}

	@Test
	public void deletesFromDetailAndByLongPressInTheLists() throws Exception {
		// The diaries fall on three different days and have three different types, so each later
		// screen lists exactly one of them.
		DetailDiaryActivity d = detail(insert(0, "甲", "2020-05-17", ""));
		insert(1, "乙", "2020-05-18", "");
		insert(2, "丙", "2020-05-19", "");
		d.findViewById(R.id.delete_tv).performClick();
		confirm("确定删除该日记？");
		assertTrue(d.isFinishing());
		assertEquals(2, all().size());

		DateDiarysActivity day = Robolectric.buildActivity(DateDiarysActivity.class,
				new Intent().putExtra("date", "2020-05-18")).setup().get();
		longPressDelete(rows(day, 1), 0);
		// Removing the last row shows the result layout in place of the list.
		assertEquals(View.VISIBLE, day.findViewById(R.id.result_llyt).getVisibility());

		DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		// No MainActivity runs here, so no samples were stored and the type 2 list holds only the
		// inserted diary.
		longPressDelete(rows(list, 1), 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.result_llyt).getVisibility());
		assertTrue(all().isEmpty());
	}
}
