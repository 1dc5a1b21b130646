/*
 * Drives the cloud disk screens against CloudEndpoints served by StandInServer: hot-disk paging,
 * browsing a disk and its folders, a row following a download, search, swipe-to-delete on my disk
 * and the switch that makes my disk public. Screens load on other threads, so each check waits
 * through waitFor, which idles the main looper. The endpoint data is reset before every test, and
 * the helpers turn list positions into data rows by skipping header views.
 */
package com.gartetor.cloud;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.standin.CloudEndpoints;
import com.elnoren.standin.StandInServer;
import com.gartetor.R;
import com.gartetor.cloud.dao.SqliteSettingsDao;
import com.gartetor.cloud.search.CloudSearchActivity;
import com.gartetor.cloud.search.CloudSearchResultActivity;
import com.gartetor.widget.Switch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {

	private Application app;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/**
	 * Clears the endpoint disks and files so data added by one test never shows up in another.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CloudEndpoints.reset();
	}

	/** A plain support FragmentActivity hosts the fragment. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Scrolls half a list height per step, up to 100 steps, until the last position is visible,
	 * which is what triggers loading the next page.
	 */
	private static void scrollToEnd(ListView list) {
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	/**
	 * Counts only data rows, so a header or a loading footer does not change the number being
	 * waited for.
	 */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Row 0 is the first item after the headers.
	 */
	static String name(ListView list, int row) {
		return ((CloudFile) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getName();
	}

	private static CloudFile disk(String id, String name) {
		CloudFile disk = new CloudFile();
		disk.setId(id);
		disk.setName(name);
		return disk;
	}

	/**
	 * isDisk true opens the disk's root level rather than a folder inside it.
	 */
	private CloudFileActivity openDisk(CloudFile disk) {
		Intent intent = new Intent(app, CloudFileActivity.class).putExtra("disk", disk).putExtra("isDisk", true);
		return Robolectric.buildActivity(CloudFileActivity.class, intent).setup().get();
	}

	@Test
	public void hotDisksLoadPageTwoAtTheEndAndStopAfterTheLastPage() throws Exception {
		// 25 public disks and one private one; the first page shows 20, and the total later stops
		// at 25, so the private disk is never listed.
		for (int i = 1; i <= 25; i++) {
			CloudEndpoints.addDisk("云盘" + i, "", true);
		}
		CloudEndpoints.addDisk("私人盘", "", false);
		FragmentActivity activity = host(new CloudHotFragment());
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		waitFor(() -> rows(list) == 20);

		scrollToEnd(list);
		waitFor(() -> rows(list) == 25);
		assertEquals("云盘25", name(list, 24));

		// After the last page, scrolling back up and down again must send no further hot-disk
		// request.
		int asked = StandInServer.requests(CloudEndpoints.HOST + "/disk/hot").size();
		list.scrollListBy(-list.getHeight());
		scrollToEnd(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asked, StandInServer.requests(CloudEndpoints.HOST + "/disk/hot").size());

		// Row 2 holds the third disk added, since the list keeps the order the disks were created
		// in.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CloudFileActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isDisk", false));
		assertEquals("云盘3", ((CloudFile) intent.getParcelableExtra("disk")).getName());
	}

	@Test
	public void diskRootShowsTheDiskAndAFolderOpensTheNextLevel() throws Exception {
		String diskId = CloudEndpoints.addDisk("资料盘", "课程资料", true);
		// An empty parent id puts the item at the disk root; an empty type and null content make
		// it a folder.
		String folder = CloudEndpoints.addFile(diskId, "", "第一章", "", null);
		CloudEndpoints.addFile(diskId, "", "大纲", "pdf", new byte[10]);
		CloudEndpoints.addFile(diskId, folder, "讲义", "epub", new byte[2048]);
		CloudFile disk = disk(diskId, "资料盘");
		disk.setDescription("课程资料");

		CloudFileActivity root = openDisk(disk);
		ListView list = (ListView) root.findViewById(R.id.lvContent);
		// Only the root items show: the folder and the pdf, not the epub inside the folder.
		waitFor(() -> rows(list) == 2);
		assertEquals("资料盘", ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
		// The description is shown in the last header view.
		View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
		assertEquals("课程资料", ((TextView) header.findViewById(R.id.tvDiskDescription)).getText().toString());
		// a row recycled for a file that is downloading follows that download
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		new CloudFileDownload(app, null).download((CloudFile) list.getItemAtPosition(list.getHeaderViewsCount() + 1), null);
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		waitFor(() -> row.findViewById(R.id.ivState).isSelected());

		// Opening a folder passes isDisk false plus the disk id, so the next screen lists the
		// folder's children.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(root).getNextStartedActivity();
		assertFalse(intent.getBooleanExtra("isDisk", true));
		assertEquals(diskId, intent.getStringExtra("diskId"));

		CloudFileActivity sub = Robolectric.buildActivity(CloudFileActivity.class, intent).setup().get();
		ListView subList = (ListView) sub.findViewById(R.id.lvContent);
		waitFor(() -> rows(subList) == 1);
		assertEquals("讲义", name(subList, 0));
		assertEquals("第一章", ((TextView) sub.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void searchRecordsTheKeywordAndOpensTheMatches() throws Exception {
		String diskId = CloudEndpoints.addDisk("公开盘", "", true);
		CloudEndpoints.addFile(diskId, "", "数据结构", "pdf", new byte[5]);
		CloudEndpoints.addFile(diskId, "", "英语", "pdf", new byte[5]);
		CloudEndpoints.addFile(CloudEndpoints.addDisk("私人盘", "", false), "", "数据库", "pdf", new byte[5]);
		CloudFileActivity activity = openDisk(disk(diskId, "公开盘"));

		// btnDone opens search for a result; a search with no keyword is expected to keep the
		// search screen open.
		activity.findViewById(R.id.btnDone).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CloudSearchActivity.class.getName(), forResult.intent.getComponent().getClassName());
		CloudSearchActivity search = Robolectric.buildActivity(CloudSearchActivity.class, forResult.intent).setup().get();
		search.findViewById(R.id.btnSearch).performClick();
		assertFalse(search.isFinishing());

		((EditText) search.findViewById(R.id.etKeyword)).setText("数据");
		// A keyword finishes with RESULT_OK and records it in the history under the returned
		// searchType.
		search.findViewById(R.id.btnSearch).performClick();
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent data = shadowOf(search).getResultIntent();
		int type = data.getIntExtra("searchType", -1);
		assertEquals("数据", com.gartetor.cloud.dao.SqliteSearchHistoryDao.getInstance(app).get(type).get(0).getKeyword());

		// Feeding the result back is expected to open the result screen, which lists only the
		// public match; the private disk's file and the non-matching file are left out.
		shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, data);
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(CloudSearchResultActivity.class.getName(), show.getComponent().getClassName());
		CloudSearchResultActivity result = Robolectric.buildActivity(CloudSearchResultActivity.class, show).setup().get();
		ListView list = (ListView) result.findViewById(R.id.lvContent);
		waitFor(() -> rows(list) == 1);
		assertEquals("数据结构", name(list, 0));
	}

	/**
	 * The child index subtracts the first visible position because getChildAt counts on-screen
	 * views only.
	 */
	private static void swipeLeft(ListView list, int row) {
		View child = list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
		float y = child.getTop() + child.getHeight() / 2f;
		float x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		// Presses 20 px from the right edge and moves 40 px left in each of 10 steps, then lifts
		// 400 px left of the start, enough to reveal the delete button.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
		View delete = child.findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
	}

	@Test
	public void myDiskDeletesASwipedRowOnTheServerOrShowsTheRefusal() throws Exception {
		String folder = CloudEndpoints.addFile(CloudEndpoints.MY_DISK, "", "笔记", "", null);
		CloudEndpoints.addFile(CloudEndpoints.MY_DISK, folder, "第一页", "txt", new byte[3]);
		// My disk root holds a non-empty folder and a pdf.
		String report = CloudEndpoints.addFile(CloudEndpoints.MY_DISK, "", "报告", "pdf", new byte[3]);
		FragmentActivity activity = host(new CloudMyFragment());
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		waitFor(() -> rows(list) == 2);

		// Row 1 is the pdf; it is expected to leave the list and also the server.
		swipeLeft(list, 1);
		waitFor(() -> rows(list) == 1);
		assertEquals(null, CloudEndpoints.file(report));
		assertEquals("笔记", name(list, 0));

		// The server refuses to delete a folder that still has content, so a toast shows and the
		// row stays.
		swipeLeft(list, 0);
		waitFor(() -> "文件夹不为空，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list));

		// Opening the folder passes the folder itself as "disk" and MY_DISK as diskId.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(folder, ((CloudFile) intent.getParcelableExtra("disk")).getId());
		assertEquals(CloudEndpoints.MY_DISK, intent.getStringExtra("diskId"));
	}

	@Test
	public void publicSwitchAsksForANameOpensTheDiskAndClosesIt() throws Exception {
		FragmentActivity activity = host(new CloudMyFragment());
		String owner = CloudDiskSettingManager.getOwner(app);
		// The fragment stores my disk's id in the settings once it has loaded; the menu is used
		// only after that.
		waitFor(() -> CloudEndpoints.MY_DISK.equals(SqliteSettingsDao.getInstance(app).get(owner).getId()));
		activity.findViewById(R.id.btnDone).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		Switch swPublic = (Switch) menu.getContentView().findViewById(R.id.swPublic);

		swPublic.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etInputName)).setText("");
		dialog.findViewById(R.id.btnDialogOk).performClick();
		assertEquals(app.getString(R.string.cloud_please_input_your_disk_name), ShadowToast.getTextOfLatestToast());
		assertFalse(swPublic.isChecked());
		assertTrue(StandInServer.requests(CloudEndpoints.HOST + "/disk/open").isEmpty());

		// a name the server refuses: the switch goes back and the loading dialog closes
		swPublic.performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etInputName)).setText(" ");
		dialog.findViewById(R.id.btnDialogOk).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !swPublic.isChecked());
		assertFalse(loading.isShowing());
		assertFalse(SqliteSettingsDao.getInstance(app).get(owner).isOpen());

		swPublic.performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etInputName)).setText("我的书库");
		dialog.findViewById(R.id.btnDialogOk).performClick();
		waitFor(() -> SqliteSettingsDao.getInstance(app).get(owner).isOpen());
		assertTrue(CloudEndpoints.disk(CloudEndpoints.MY_DISK).open);
		assertEquals("我的书库", SqliteSettingsDao.getInstance(app).get(owner).getName());
		assertTrue(swPublic.isChecked());

		// Turning the switch off closes the disk with no name dialog.
		swPublic.performClick();
		waitFor(() -> !SqliteSettingsDao.getInstance(app).get(owner).isOpen());
		assertFalse(CloudEndpoints.disk(CloudEndpoints.MY_DISK).open);
	}
}
