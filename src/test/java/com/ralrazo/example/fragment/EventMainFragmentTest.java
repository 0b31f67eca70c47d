/*
 * Checks that the diary list keeps answering taps on the rows it shows while a reload is pending.
 * The list is switched to the notepad view through the popup and filled with the three sample
 * diaries. One diary is then deleted directly through the DAO and the fragment is told to reload.
 * The reload's result reaches the main thread as handler message 1.
 */
package com.ralrazo.example.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.ralrazo.example.R;
import com.ralrazo.example.activity.DiaryListActivity;
import com.ralrazo.example.activity.MainActivity;
import com.ralrazo.example.database.DiaryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventMainFragmentTest {

	@Test
	public void shownRowsStayUntilTheReloadReachesTheMainThread() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.browse_type_llyt).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.notepad_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) main.findViewById(R.id.data_lv);
		// Loading happens off the main thread, so the loop sleeps and idles, up to 500 times 5 ms,
		// until three rows are shown.
		for (int i = 0; i < 500 && lv.getChildCount() < 3; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 另一屏删掉一条后重新加载；加载线程交回结果（1 即加载成功）、主线程还没处理时，显示着的三行都点得开
		DiaryDao dao = new DiaryDao(main);
		dao.deleteDiary(dao.findAllDiary().get(0));
		dao.close();
		EventMainFragment f = (EventMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
		f.updateFragment();
		// Only sleeps and never idles, so message 1 waits unhandled in the queue while the old
		// rows are clicked.
		for (int i = 0; i < 500 && !f.mHandler.hasMessages(1); i++) {
			Thread.sleep(5);
		}
		// Position 2 is the third row, which the reload removes. Idling afterwards handles the
		// message and leaves two rows.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertEquals(DiaryListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getChildCount());
	}
}
