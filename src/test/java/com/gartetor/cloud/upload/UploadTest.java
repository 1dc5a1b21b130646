/*
 * Robolectric tests of the book-upload flow, from the shelf to the cloud disk. Books are put on
 * the shelf through the injected IShelfDao, with their files written under the app's files
 * directory. UploadActivity offers the books that can be uploaded, and the chosen ones go through
 * UploadManager and UploadService to the server. Each outcome is recorded in SqliteUploadDao. The
 * server starts once per class. Before each test, the cloud data is reset, running tasks are
 * stopped and the service binder is registered for bindService. Uploads finish off the main
 * thread, so the tests poll with waitFor.
 */
package com.gartetor.cloud.upload;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.standin.CloudEndpoints;
import com.elnoren.standin.StandInServer;
import com.elnoren.standin.UploadEndpoints;
import com.elnoren.upload.UploadManager;
import com.elnoren.upload.entity.UploadFileInfo;
import com.elnoren.upload.service.UploadService;
import com.gartetor.R;
import com.gartetor.cloud.dao.SqliteUploadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private Application app;
	private SqliteUploadDao uploadDao;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		uploadDao = SqliteUploadDao.getInstance(app);
		// Resetting leaves only the user's empty disk, so files from an earlier test cannot make a
		// book count as already uploaded.
		CloudEndpoints.reset();
		// Stopping tasks left over from an earlier test makes the task counts checked below start
		// from zero.
		UploadManager.stopAllTask();
		// Robolectric does not bind services itself: it hands out the real service's binder.
		UploadService service = Robolectric.buildService(UploadService.class).create().get();
		// The binder is registered under UploadService's ComponentName, so a bindService for that
		// component gets this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
				service.onBind(null));
	}

	/**
	 * When fileName is null, bookPath and md5 stay unset, which gives a shelf book without a file.
	 * The md5 uses the same UploadEndpoints.md5 that CloudEndpoints uses for a file's crc, so a
	 * book matches a disk file with the same bytes.
	 */
	private void shelve(String ssid, String title, String fileName, byte[] content) throws Exception {
		Book book = new Book();
		book.ssid = ssid;
		book.title = title;
		if (fileName != null) {
			File file = new File(app.getFilesDir(), fileName);
			FileOutputStream out = new FileOutputStream(file);
			out.write(content);
			out.close();
			book.bookPath = file.getPath();
			book.md5 = UploadEndpoints.md5(content);
		}
		RoboGuice.getBaseApplicationInjector(app).getInstance(IShelfDao.class).insert(book);
	}

	/**
	 * Every one of the size bytes holds the low byte of c.
	 */
	private static byte[] bytes(int size, char c) {
		byte[] data = new byte[size];
		Arrays.fill(data, (byte) c);
		return data;
	}

	/**
	 * Counts the upload records in the given completed state. As the assertions show, 1 follows a
	 * successful upload and 2 a refused one.
	 */
	private int records(int state) {
		int n = 0;
		for (UploadFileInfo info : uploadDao.getAll()) {
			n += info.getCompleted() == state ? 1 : 0;
		}
		return n;
	}

	/**
	 * The list fills asynchronously, so this waits until it shows exactly the expected number of
	 * books.
	 */
	private UploadActivity open(int files) throws Exception {
		UploadActivity activity = Robolectric.buildActivity(UploadActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		waitFor(() -> list.getCount() == files);
		return activity;
	}

	@Test
	public void uploadsTheChosenBooksOneAfterAnother() throws Exception {
		byte[] a = bytes(3000, 'a');
		// 70000 bytes is 70000 / 1024 ≈ 68.36 KB, which the row shows as "68.3KB".
		byte[] b = bytes(70000, 'b');
		byte[] held = bytes(10, 'h');
		shelve("s1", "甲书", "a.epub", a);
		shelve("s2", "乙书", "b.pdf", b);
		// Of the five shelved books, only s1 and s2 are offered: s3's bytes are already on the
		// disk, s4 already has an upload record and s5 has no file. That is why open(2) is used.
		shelve("s3", "已传", "c.txt", held);
		shelve("s4", "上传中", "d.epub", bytes(10, 'd'));
		shelve("s5", "无文件", null, null);
		CloudEndpoints.addFile(CloudEndpoints.MY_DISK, "", "已传", "txt", held);
		UploadFileInfo uploading = new UploadFileInfo();
		uploading.setUpid("s4");
		uploading.setTitle("上传中");
		uploadDao.insert(uploading);

		UploadActivity activity = open(2);
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		// Row 1 is 乙书, and its pdf suffix selects the pdf icon.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("乙书", ((TextView) row.findViewById(R.id.tvTitle)).getText());
		assertEquals("68.3KB", ((TextView) row.findViewById(R.id.tvSize)).getText());
		assertEquals(R.drawable.cloud_ic_pdf, shadowOf(((ImageView) row.findViewById(R.id.ivCover)).getDrawable()).getCreatedFromResId());
		// The button toggles between select all and unselect all, so the third click leaves both
		// books selected.
		Button all = (Button) activity.findViewById(R.id.btnSubmit);
		all.performClick();
		assertEquals(app.getString(R.string.unselectAll), all.getText().toString());
		all.performClick();
		assertEquals(app.getString(R.string.selectAll), all.getText().toString());
		all.performClick();

		// Uploading opens the records screen and queues both books: one runs and one waits,
		// because uploads go one at a time.
		activity.findViewById(R.id.btnUpload).performClick();
		assertEquals(UploadListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, UploadManager.getDownloadingTaskCount());
		assertEquals(1, UploadManager.getQueueTaskCount());
		// Both records must reach state 1; once they do, no task may remain.
		waitFor(() -> records(1) == 2);
		assertEquals(0, UploadManager.getTotalTaskCount());
		// The disk keeps the book's title as the file name and its full bytes.
		assertEquals("乙书", CloudEndpoints.myFileByCrc(UploadEndpoints.md5(b)).name);
		assertEquals(3000, CloudEndpoints.myFileByCrc(UploadEndpoints.md5(a)).content.length);
		assertEquals("恭喜,图书上传成功了!", ShadowToast.getTextOfLatestToast());
		// Each upload broadcast carries its UploadFileInfo, and the order s1 then s2 confirms the
		// sequence.
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (BookUploadListenerDefault.UploadBroadcastAction.equals(intent.getAction())) {
				sent.add(((UploadFileInfo) intent.getParcelableExtra("uploadFile")).getUpid());
			}
		}
		assertEquals("[s1, s2]", sent.toString());

		UploadListActivity records = Robolectric.buildActivity(UploadListActivity.class).setup().get();
		assertEquals(View.VISIBLE, records.findViewById(R.id.btnBack).getVisibility());
		ListView recordList = (ListView) records.findViewById(R.id.lvContent);
		List<String> states = new ArrayList<String>();
		for (int i = 0; i < recordList.getCount(); i++) {
			states.add(((TextView) recordList.getAdapter().getView(i, null, recordList).findViewById(R.id.tvState)).getText().toString());
		}
		// The two finished uploads are listed, and the s4 record inserted earlier is still shown
		// as uploading.
		assertEquals("[上传成功, 上传成功, 上传中]", states.toString());
	}

	@Test
	public void aRefusedUploadIsMarkedFailed() throws Exception {
		// An empty file; the test name treats its upload as refused.
		shelve("e1", "空书", "e.epub", new byte[0]);
		byte[] held = bytes(10, 'h');
		// h1's bytes are put on the disk, so h1 is held and not offered, leaving e1 and k1 as the
		// two books opened below.
		shelve("h1", "已传", "h.txt", held);
		CloudEndpoints.addFile(CloudEndpoints.MY_DISK, "", "已传", "txt", held);
		// A book whose MD5 is not computed yet is still offered beside one that the disk holds.
		RoboGuice.getBaseApplicationInjector(app).getInstance(IShelfDao.class).updateMd5("e1", null);
		shelve("k1", "留下", "k.epub", bytes(10, 'k'));
		UploadActivity activity = open(2);
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		// Selects e1 at position 0 before uploading it.
		list.performItemClick(null, 0, 0);
		activity.findViewById(R.id.btnUpload).performClick();
		// the book left behind moves up and is not picked
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("留下", ((TextView) row.findViewById(R.id.tvTitle)).getText());
		assertFalse(row.findViewById(R.id.ivState).isSelected());
		// The refused upload ends with one record in state 2 and an error toast, and the disk
		// holds no file with the empty content's md5.
		waitFor(() -> records(2) == 1);
		assertEquals("图书上传出错!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, CloudEndpoints.myFileByCrc(UploadEndpoints.md5(new byte[0])));
	}
}
