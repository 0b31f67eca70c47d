/*
 * Exercises DiaryDao against a database under Robolectric: three diaries are inserted, then a
 * single test reads them back through each query method, updates one and deletes it. The rows are
 * chosen so that each query has a distinct expected count. Later steps read what earlier steps
 * wrote, so the asserts must stay in this order.
 */
package com.ralrazo.example.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.example.bean.DiaryBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryDaoTest {

	private DiaryDao dao;

	@Before
	public void setUp() {
		// A new DAO is opened before each test and closed after it in tearDown.
		dao = new DiaryDao(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		dao.close();
	}

	/**
	 * Fills every column, so the read-back asserts can check that each one survives the round
	 * trip. Only the title, type, begin date and alert time vary between rows.
	 */
	private DiaryBean diary(String title, int type, String beginDate, String alert) {
		DiaryBean bean = new DiaryBean();
		bean.setDiary_title(title);
		bean.setDiary_content(title + " content");
		bean.setDiary_type(type);
		bean.setBegin_date(beginDate);
		bean.setBegin_time("08:00:00");
		bean.setEnd_date("");
		bean.setEnd_time("");
		bean.setIsAlert(0);
		bean.setAlert_date_time(alert);
		bean.setDiary_addr("addr");
		bean.setDiary_image("/a.jpgchahcx10000");
		bean.setDiary_photo("/p.jpg");
		bean.setDiary_remark("remark");
		return bean;
	}

	@Test
	public void storesFindsUpdatesAndDeletes() {
		long first = dao.insertDiary(diary("a", 0, "2024-05-01", "2024-05-01 08:00:00"));
		assertTrue(first > 0);
		dao.insertDiary(diary("b", 1, "2024-05-01", "2024-05-03 08:00:00"));
		dao.insertDiary(diary("c", 1, "2024-05-12", "2024-05-02 08:00:00"));

		List<DiaryBean> all = dao.findAllDiary();
		assertEquals(3, all.size());
		// The test expects findAllDiary to return rows in insertion order, so index 0 is "a".
		DiaryBean a = all.get(0);
		assertEquals(first, a.getDiary_id());
		assertEquals("a content", a.getDiary_content());
		assertEquals("08:00:00", a.getBegin_time());
		assertEquals("2024-05-01 08:00:00", a.getAlert_date_time());
		assertEquals("/a.jpgchahcx10000", a.getDiary_image());
		assertEquals("/p.jpg", a.getDiary_photo());
		assertEquals("remark", a.getDiary_remark());
		assertTrue(dao.isExistData());

		assertEquals(2, dao.findAllDiaryByType(1).size());
		assertEquals(0, dao.findAllDiaryByType(3).size());

		// one row per type, the newest alert first
		List<DiaryBean> perType = dao.findDifferentDiaryByType();
		// Type 1 holds b (alert 05-03) and c (alert 05-02), and type 0 holds only a (alert 05-01),
		// so the type 1 row comes first.
		assertEquals(2, perType.size());
		assertEquals(1, perType.get(0).getDiary_type());
		assertEquals(0, perType.get(1).getDiary_type());

		// a and b begin on 2024-05-01, so the full date gives 2 rows. The month alone matches no
		// row here, yet it does satisfy hasDataByDate.
		assertEquals(2, dao.findDiaryByDate("2024-05-01").size());
		assertEquals(0, dao.findDiaryByDate("2024-05").size());
		assertTrue(dao.hasDataByDate("2024-05"));
		assertFalse(dao.hasDataByDate("2024-06"));

		a.setDiary_title("a2");
		a.setIsAlert(1);
		// a was read back from the store, so it carries the stored id that updateDiary needs to
		// reach the same row.
		dao.updateDiary(a);
		// a is the only type-0 row, so index 0 is the updated one.
		DiaryBean updated = dao.findAllDiaryByType(0).get(0);
		assertEquals("a2", updated.getDiary_title());
		assertEquals(1, updated.getIsAlert());

		dao.deleteDiary(updated);
		assertEquals(2, dao.findAllDiary().size());
		assertEquals(0, dao.findAllDiaryByType(0).size());
	}

}
