/*
 * Exercises the photo and picture flows of the special and festival screens. An ActionSheet choice
 * starts an album or camera intent. The test plays back its result through Robolectric, along with
 * the crop result that the album photo path produces. Picked pictures fill a FlowLayout with a
 * removal strip, and they are stored as one string in which each path is followed by the
 * "chahcx10000" separator. The detail screen, the picture browser and QGallery read that string
 * back and page through it.
 */
package com.ralrazo.example.activity;

import static com.ralrazo.example.activity.DiaryTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.example.R;
import com.ralrazo.example.adapter.BrowserPictureAdapter;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.view.FlowLayout;
import com.ralrazo.example.view.QGallery;
import com.ralrazo.example.view.QImageView;
import com.ralrazo.example.view.QPicImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DiaryPictureTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Stands in for the media scanner that a camera intent with a file Uri asks (it keeps the Uri). */
	public static class Media extends ContentProvider {
		/**
		 * Treats the argument as a file path and returns it as a file Uri, whatever the method
		 * name.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Writes a 40x30 PNG, first creating any missing parent folders, since a camera output path
	 * may sit in a folder that does not exist yet.
	 */
	private static File png(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Taps label in the ActionSheet and returns what the screen then starts. */
	private static IntentForResult sheet(Activity a, String label) throws Exception {
		// waitFor returns after a single 10 ms looper step because its condition is already true.
		waitFor(() -> true); // 时钟前进，临时文件名各不相同
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
		// Consumes the started intent, so the next call sees the following one.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/**
	 * A single-pointer event at height 100, with the same down and event time.
	 */
	private static void touch(QGallery g, int action, int x) {
		long now = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
	}

	/**
	 * Reports which drawable resource the ImageView was built from, which is how the browser's
	 * number icons are compared.
	 */
	private static int resId(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void specialPhotoAndPicturesAreKeptShownAndRemovable() throws Exception {
		// Must be registered before the camera choice is made.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		AddSpecialDiaryActivity add = Robolectric.buildActivity(AddSpecialDiaryActivity.class).setup().get();
		add.findViewById(R.id.photo_iv).performClick();
		IntentForResult pick = sheet(add, "相册");
		// A file Uri from the album leads straight on to a crop request for the photo.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png(folder.newFile("album.png")))));
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop returns a 60x60 bitmap in its "data" extra.
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));

		FlowLayout flow = (FlowLayout) add.findViewById(R.id.pic_llyt);
		for (int i = 0; i < 2; i++) {
			((ViewGroup) flow.getChildAt(flow.getChildCount() - 1)).getChildAt(0).performClick();
			IntentForResult shot = sheet(add, "拍照");
			// Writes the picture where the camera was told to put it, because the result intent
			// carries no data.
			png(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(add).receiveResult(shot.intent, Activity.RESULT_OK, null);
		}
		// 文档提供者的图片没有文件路径，不加入
		((ViewGroup) flow.getChildAt(flow.getChildCount() - 1)).getChildAt(0).performClick();
		shadowOf(add).receiveResult(sheet(add, "相册").intent, Activity.RESULT_OK, new Intent()
				.setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A1")));
		// The content Uri added nothing; children 0 and 1 carry the two camera pictures' paths as
		// tags.
		assertEquals(4, flow.getChildCount());
		String first = (String) flow.getChildAt(0).getTag(), second = (String) flow.getChildAt(1).getTag();

		ViewGroup removeLayout = (ViewGroup) add.findViewById(R.id.remove_layout);
		// The removal strip fills only after layout, with one entry per picture.
		waitFor(() -> removeLayout.getChildCount() == 2);
		((ViewGroup) ((ViewGroup) flow.getChildAt(2)).getChildAt(0)).getChildAt(0).performClick();
		// Removing the first picture leaves the flow one child shorter.
		removeLayout.findViewWithTag(first).performClick();
		waitFor(() -> flow.getChildCount() == 3);

		save(add, "郊游", "去爬山");
		DiaryBean saved = all().get(0);
		// Only the second path is left, and it is followed by the separator.
		assertEquals(second + "chahcx10000", saved.getDiary_image());
		// The cropped photo was written to a file, and the saved diary records that file's path.
		assertTrue(new File(saved.getDiary_photo()).exists());
		DetailDiaryActivity d = detail(saved);
		assertNotNull(((ImageView) d.findViewById(R.id.photo_iv)).getDrawable());
		// The detail screen lays out one view for the one remaining picture.
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.pic_llyt)).getChildCount());
	}

	@Test
	public void cropWithoutBitmapKeepsTheShownPhoto() throws Exception {
		for (Class<? extends Activity> cls : Arrays.asList(AddSpecialDiaryActivity.class, AddFestivalDiaryActivity.class)) {
			Activity add = Robolectric.buildActivity(cls).setup().get();
			// Round one crops to a bitmap; round two returns no bitmap, so the photo from round
			// one must still be shown.
			for (Intent crop : new Intent[] { new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)),
					new Intent().putExtra("return-data", false) }) {
				add.findViewById(R.id.photo_iv).performClick();
				shadowOf(add).receiveResult(sheet(add, "相册").intent, Activity.RESULT_OK,
						new Intent().setData(Uri.fromFile(png(folder.newFile()))));
				shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, crop);
			}
			BitmapDrawable photo = (BitmapDrawable) ((ImageView) add.findViewById(R.id.photo_iv)).getDrawable();
			// Fails if the kept bitmap was recycled; the message names the screen.
			assertFalse(cls.getSimpleName(), photo.getBitmap().isRecycled());
		}
	}

	@Test
	public void detailPictureOpensBrowserThatSwipesAndReturnsTheIndex() throws Exception {
		String joined = "";
		for (int i = 0; i < 3; i++) {
			// Each of the three paths ends with the separator.
			joined += png(folder.newFile(i + ".png")).getPath() + "chahcx10000";
		}
		DetailDiaryActivity d = detail(insert(1, "相册", "2020-05-17", joined));
		((ViewGroup) d.findViewById(R.id.pic_llyt)).getChildAt(1).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		// Tapping the second picture opens the browser at zero-based index 1.
		assertEquals(1, intent.getIntExtra("curId", -1));

		BrowserPictureActivity browser = Robolectric.buildActivity(BrowserPictureActivity.class, intent).setup().get();
		// The index icon is one-based, so index 1 shows the number 2 icon, out of a total of 3.
		waitFor(() -> resId(browser, R.id.index_iv) == R.drawable.icon_num_2);
		assertEquals(R.drawable.icon_num_3, resId(browser, R.id.total_iv));
		// 先轻点一下（松手后 QGallery 才翻页），再向左拖过半屏；不松手，免得 Gallery 的滚动动画在暂停的时钟下空转
		QGallery gallery = (QGallery) browser.findViewById(R.id.gallery);
		int w = gallery.getWidth();
		touch(gallery, MotionEvent.ACTION_DOWN, w / 2);
		touch(gallery, MotionEvent.ACTION_UP, w / 2);
		// Lets the tap finish before the drag begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		touch(gallery, MotionEvent.ACTION_DOWN, w - 10);
		touch(gallery, MotionEvent.ACTION_MOVE, w / 2);
		touch(gallery, MotionEvent.ACTION_MOVE, 10);
		waitFor(() -> resId(browser, R.id.index_iv) == R.drawable.icon_num_3);

		browser.findViewById(R.id.ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// The browser returns the zero-based index of the third picture.
		assertEquals(2, shadowOf(browser).getResultIntent().getIntExtra("imageId", -1));
	}

	@Test
	public void galleryBuiltInCodeTakesTouchesAndSnapsAZoomedPictureBack() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QGallery gallery = new QGallery(host);
		// Matches the 40x30 PNG, so the picture fills the gallery at scale 1.
		gallery.setScreenSize(40, 30);
		gallery.setAdapter(new BrowserPictureAdapter(host,
				new ArrayList<String>(Collections.singletonList(png(folder.newFile("p.png")).getPath()))));
		host.setContentView(gallery, new ViewGroup.LayoutParams(40, 30));
		// Runs layout so the gallery has a selected view.
		shadowOf(Looper.getMainLooper()).idle();
		// 放大一倍（80x60，上边在 -15）后往下拖 21，上方露出 6 像素空白；松手后移回贴齐上边
		QImageView image = ((QPicImageView) gallery.getSelectedView()).getQImageView();
		image.zoomTo(2f);
		image.postTranslate(0, 21);
		touch(gallery, MotionEvent.ACTION_DOWN, 20);
		touch(gallery, MotionEvent.ACTION_UP, 20);
		// Gives the snap-back animation 300 ms to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		// MTRANS_Y is the picture's top edge; 0 means it is flush with the top again.
		assertEquals(0f, v[Matrix.MTRANS_Y], 0.01f);
	}

	@Test
	public void picturePathsRoundTripThroughTheSeparator() {
		String joined = "/a/1.pngchahcx10000/b/2.pngchahcx10000";
		DiaryBean b = insert(1, "图", "2020-05-17", joined);
		EditSpecialDiaryActivity edit = Robolectric.buildActivity(EditSpecialDiaryActivity.class,
				new Intent().putExtra("bean", b)).setup().get();
		// The edit screen splits the stored string into its paths.
		assertEquals(Arrays.asList("/a/1.png", "/b/2.png"), edit.images);
		save(edit, "图", "内容");
		// Saving joins the paths again, with a separator after each one, which gives back the
		// exact stored string.
		assertEquals(joined, byId(b.getDiary_id()).getDiary_image());

		// 空段被跳过，空串没有图片
		b.setDiary_image("chahcx10000/a/1.pngchahcx10000chahcx10000");
		// The bean is not saved again; the detail and edit screens read the bean passed in the
		// intent, not the database.
		assertEquals(Collections.singletonList("/a/1.png"), detail(b).images);
		b.setDiary_image("");
		assertTrue(Robolectric.buildActivity(EditSpecialDiaryActivity.class,
				new Intent().putExtra("bean", b)).setup().get().images.isEmpty());
	}
}
