/*
 * Lays out four fixed-size children in a FlowLayout 270 wide and checks where each one lands and
 * the total height. Each child's horizontal spacing is added after it on its row, and each row is
 * as high as its tallest child.
 */
package com.ralrazo.example.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

	@Test
	public void wrapsChildrenIntoRowsWithTheirSpacing() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 4; i++) {
			// All children are 100 wide. Child 2 is 60 tall, which makes the second row 60 high.
			// The spacing is 40 after child 0 and 20 after the others.
			FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(100, i == 2 ? 60 : 50);
			lp.setHorizontalSpacing(i == 0 ? 40 : 20);
			flow.addView(new View(RuntimeEnvironment.getApplication()), lp);
		}
		flow.measure(MeasureSpec.makeMeasureSpec(270, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 270, flow.getMeasuredHeight());

		// the first row holds 100 + 40 + 100 (+ 20); the third child would end at 360 > 270 and wraps
		int[][] expected = { { 0, 0 }, { 140, 0 }, { 0, 50 }, { 120, 50 } };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i][0], flow.getChildAt(i).getLeft());
			assertEquals(expected[i][1], flow.getChildAt(i).getTop());
		}
		// The second row starts at 50, the first row's height, and child 3 sits at 100 + 20 = 120.
		// The total height is 50 + 60.
		assertEquals(110, flow.getMeasuredHeight());
	}
}
