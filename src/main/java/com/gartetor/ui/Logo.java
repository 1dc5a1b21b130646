/*
 * Runs the splash screen that prepares app state and then hands off to the next activities.
 * onCreate records cover sizes, sets the login mode, and starts a background task; when that task
 * finishes, taskPostExecute records the app version and sends device info when it changed, imports
 * a bundled book on first access, and starts the main screen, with the new-user guide and a
 * push-notification screen stacked on top when they apply. The bundled book is extracted from a
 * zip resource, its cover comes from a decrypted temporary EPUB, and the book is stored through
 * shelfDao. updateVersion and onActivityResult are a second entry into taskPostExecute, after an
 * update dialog.
 */
package com.gartetor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.elnoren.bookshelf.imports.PdzReader;
import com.elnoren.bookshelf.imports.UpdateBookMD5Task;
import com.elnoren.bookshelf.util.BitmapUtil;
import com.elnoren.core.DefaultActivity;
import com.elnoren.document.bookCert;
import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.other.document.Global;
import com.elnoren.other.util.ConstantModule;
import com.elnoren.reader.Constant;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.Util;
import com.elnoren.util.certHandler;
import com.elnoren.video.util.VideoModuleConfig;
import com.gartetor.ApplicationConfig;
import com.gartetor.dao.RssSharedData;
import com.gartetor.document.MyStyle;
import com.gartetor.push.PushNotificationActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.UpdateSchoolManager;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.task.RunInBackgroundTask;
import com.gartetor.util.DeviceUtil;
import com.gartetor.util.L;
import com.gartetor.util.NetUtil;
import com.gartetor.util.StatWrapper;
import com.gartetor.util.StringUtil;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.superlib.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@SuppressLint({ "NewApi" })
public class Logo extends DefaultActivity {
	// Log tag used by isUpdate.
	private final String TAG = Logo.class.getName();
	
	// Request code for the download page opened from the update dialog; onActivityResult matches
	// it and resumes the launch.
	public static final int REQUESTCODE = 1;
	
	// Injected by Guice; receives the bundled default book on first access.
	@Inject private IShelfDao shelfDao;
	// Device identifier passed to the parser when requesting the book certificate.
	@Inject @Named("uniqueId") private String uniqueId;
	// Started from onCreate through updateBookMd5, separate from the splash task.
	@Inject private UpdateBookMD5Task updateBookMD5Task;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cover sizes go into static fields first, so later code can read them when it builds
		// covers.
		Constant.COVER_WIDTH = getResources().getDimensionPixelSize(R.dimen.grid_item_width);
		Constant.COVER_HEIGHT = getResources().getDimensionPixelSize(R.dimen.grid_item_height);

		// Besides the login mode, this starts the background task whose completion leads to the
		// next screen.
		getSchoolInfo();
		updateBookMd5();
		StatWrapper.onStartApplication(getApplicationContext());
	}
	
	private void getSchoolInfo() {
		// With no saved school (-1) or an empty password, the user becomes an unlogged guest with
		// empty credentials; otherwise the saved account is used in offline-login mode.
		if(SaveLoginInfo.getSchoolId(getApplicationContext()) == -1
				|| SaveLoginInfo.getPassword(getApplicationContext()).equals("")) {
			SaveLoginInfo.saveMode(getApplicationContext(), SaveLoginInfo.UNLOGIN);
			SaveLoginInfo.saveUserInfo(getApplicationContext(), "guest", "", -1L, "");
		} else {
			SaveLoginInfo.saveMode(getApplicationContext(), SaveLoginInfo.LOGIN_OFFLINE);
		}
		
		updateSchools();
		
		delayStart();
	}
	
	protected void updateSchools() {
		UpdateSchoolManager updateSchool = UpdateSchoolManager.getInstance(getApplicationContext());
		updateSchool.update();
	}

	// Initializes the video module off the UI thread and continues the launch in onPostExecute.
	protected void delayStart() {
		RunInBackgroundTask task = new RunInBackgroundTask();
		task.setRunCallBack(new RunInBackgroundTask.RunCallBack() {

			@Override
			public void run() {
				long start = System.currentTimeMillis();
				VideoModuleConfig.initialize(getApplication());
				long end = System.currentTimeMillis();
				long useTime = end - start;
				// Sleeps as long as initialization took, so the splash stays up for about twice
				// the initialization time; for example, 300 ms of work gives roughly 600 ms before
				// taskPostExecute.
				if (useTime > 0) {
					SystemClock.sleep(useTime);
				}
			}
		});
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {

			@Override
			public void onPostExecute(Object result) {
				taskPostExecute();
			}
		});
		task.execute();
	}

	// Called after the splash task and again after the update dialog or download page. Work tied
	// to a new version runs only when the stored version string differs from the installed one.
	protected void taskPostExecute() {
		SharedPreferences stateSaver = getSharedPreferences("stateSaver", MODE_PRIVATE);
		String key = "version";
		String version = stateSaver.getString(key, "");
		String curVersion = version;
		try {
			// If the package lookup fails, curVersion keeps the stored value, so the
			// version-change branch is skipped.
			curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!version.equals(curVersion)) {
			// The new version is saved first, so this branch runs once per installed version.
			stateSaver.edit().putString(key, curVersion).commit();
			SharedPreferences fistAcess = getSharedPreferences("fistAcess", MODE_PRIVATE);
			boolean isFirstAccess = fistAcess.getBoolean("isFirstAccess", true);
			if (isFirstAccess) {
				initShelfBook();
			}
			getDeviceInfo(curVersion);
			// Version 6.0 additionally resets the saved style to the default.
			if(curVersion.equals("6.0")) {
				RssSharedData.saveMyStyle(this, MyStyle.DEFAULT_STYLE);
			}
		}
		Intent intentPush = getPushNotificationIntent();
		// The guide is shown when the major part of the version changed, such as "5.3" to "6.0",
		// or on a first install where the stored value is "".
		if(ApplicationConfig.isShowNewsNavigationActivity && isFirstVersionNameChanged(curVersion, version)) {
			Intent intentMain = redirect();
            Intent intentGuide = new Intent(this, NewhandNavigationActivity.class);
            final Intent[] intents;
            if(intentPush != null) {
            	intents = new Intent[] { intentMain, intentGuide, intentPush };
            } else {
            	intents = new Intent[] { intentMain, intentGuide };
            }
            // startActivities starts the intents in array order, so the push screen, when present,
            // ends on top of the guide, which is on top of the main screen.
            startActivities(intents);
        } else {
        	if(intentPush != null) {
        		// The push intent is appended after every redirect intent, so it ends on top.
        		Intent[] redirectintents = redirects();
        		Intent[] intents = new Intent[redirectintents.length + 1];
        		for(int i = 0; i < redirectintents.length; i++)
        			intents[i] = redirectintents[i];
        		intents[redirectintents.length] = intentPush;
        		startActivities(intents);
        	} else {
        		startActivities(redirects());
        	}
			// Only this branch applies the slide transition and finishes the splash.
			overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
            finish();
		}
	}
	
	// Builds the parameter list with the version first, then display, OS, hardware and network
	// values, and sends it encoded to statistics.
	private void getDeviceInfo(String version) {
		List<NameValuePair> deviceInfoList = new ArrayList<NameValuePair>();
		deviceInfoList.add(new BasicNameValuePair("version", version));
		deviceInfoList.addAll(DeviceUtil.getDisplayParams(getApplicationContext()));
		deviceInfoList.addAll(DeviceUtil.getOSParams(getApplicationContext()));
		deviceInfoList.addAll(DeviceUtil.getHardwareParams(getApplicationContext()));
		deviceInfoList.addAll(DeviceUtil.getNetworkParams(getApplicationContext()));
		StatWrapper.onGetDeviceInfo(getApplicationContext(), NetUtil.encodeParams(deviceInfoList));
	}


	// Compares only the text before the first dot. "6.2" versus "6.0" is unchanged, and "" versus
	// "6.0" compares "" with "6", which counts as changed. If either split yields no elements, the
	// result is also changed.
	private boolean isFirstVersionNameChanged(String curVersion, String oldVersion) {
		boolean changed = false;
		String[] curVersionNames = curVersion.split("\\.");
		String[] oldVersionNames = oldVersion.split("\\.");
		if(curVersionNames.length > 0 && oldVersionNames.length > 0) {
			if(!curVersionNames[0].equals(oldVersionNames[0])) {
				changed = true;
			}
		} else {
			changed = true;
		}
		
		return changed;
	}

	protected Intent redirect() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		String action = getIntent().getAction();
		if(action != null && action.equals(Intent.ACTION_VIEW)) {
			Uri uri = getIntent().getData();
			if(uri != null) {
				String scheme = uri.getScheme();
				if(!StringUtil.isEmpty(scheme) && "goethe".equals(scheme)) {
					String url = uri.toString();
					if(url != null) {
						int index = url.indexOf("goethe://");
						if(index > -1 && url.length() > index + "goethe://".length()) {
							String isbn = url.substring(index + "goethe://".length());
							intent.setClass(this, MainActivity.class);
							intent.putExtra("CaptureIsbn", isbn);
						}
					}
				}
			}
		}
		return intent;
	}

	// Wraps redirect in a single-element array so callers can append more intents.
	protected Intent[] redirects() {
		Intent intent = redirect();
		return new Intent[] { intent };
	}

	// Name of the folder and of the .pdzx file for the bundled book, and the id used to find its
	// cover.
	private String defaultId="99000384";
	
	// 首次使用时把内置的默认图书导入书架，并生成封面
	private void initShelfBook() {
		// Imports only when extraction succeeds and the book file exists. The cover is built only
		// if none exists yet, and the book is inserted only when its metadata was read and its
		// ssid is not already on the shelf.
		if (unzipBookFileToSd()) {
			File pdzxFile = Util.getBookFile(ConstantModule.homeFolder, defaultId, 5);
			if (pdzxFile.exists()) {
				Book book = getPdzxBookInfo(pdzxFile);
				File file = Util.getCoverFile(defaultId);
				if (!file.exists()) {
					getBookCover(book, pdzxFile);
				}
				if (book != null && !shelfDao.isExist(book.ssid)) {
					shelfDao.insert(book);
				}
			}
		}
		
		// The flag is cleared whether or not the import worked, so the import is not retried on
		// later version changes.
		SharedPreferences fistAcess = getSharedPreferences("fistAcess", MODE_PRIVATE);
		fistAcess.edit().putBoolean("isFirstAccess", false).commit();
	}
	
	// Decrypts the book into a temporary EPUB, takes its embedded cover, saves it as Cover.jpg in
	// the book's directory, and deletes the temporary file. Nothing happens when no certificate
	// with a key is found.
	private void getBookCover(Book book, File pdzxFile) {
		String epubPath = getPdzxToEpubBookInfo(pdzxFile.getAbsolutePath());
		if (epubPath != null) {
			EpubParser epubParser = EpubParser.getInstance(this);
			Book epubBook = epubParser.getBookInfo(epubPath, "com/elnoren/other/document/Book");
			Bitmap coverBitmap = null;
			if (epubBook.coverData != null) {
				coverBitmap = decodeBitmapByArray(epubBook.coverData);
			}
			if (coverBitmap != null) {
				BitmapUtil.saveBitmap2jpg(Util.getBookDirectory(book), "Cover.jpg", coverBitmap);
			}
			File f = new File(epubPath);
			if(f.exists()) f.delete();
		}
	}
	
	// Skips extraction and reports success when the .pdzx file is already present; otherwise it
	// unpacks the raw defaultbook zip into the book folder.
	private boolean unzipBookFileToSd() {
		File destDir = new File(ConstantModule.homeFolder, defaultId);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File bookFile = new File(destDir, defaultId + ".pdzx");
		if (bookFile.exists()) {
			return true;
		}
		InputStream inStream = getResources().openRawResource(R.raw.defaultbook);
		return unzip(inStream, destDir.getAbsolutePath());
	}
	
	// Reads metadata from the file, then marks the book as type 5, completed, stored at this path,
	// with source 2. A null result from the reader is returned unchanged.
	private Book getPdzxBookInfo(File pdzxFile) {
        PdzReader pdzReader = new PdzReader();
        Book bookInfo = pdzReader.getMetaData(pdzxFile.getAbsolutePath());
        if(bookInfo != null){
            bookInfo.setBookType(5);
            bookInfo.setBookPath(pdzxFile.getAbsolutePath());
            bookInfo.setCompleted(1);
            bookInfo.book_source=2;
        }
        return bookInfo;
    }
	
	// Decodes the full image rather than only its bounds, as ARGB_8888 without dithering.
	private Bitmap decodeBitmapByArray(byte[] imgData) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int imgLen = imgData.length;
		options.inJustDecodeBounds = false;
		options.inDither = false; /* 不进行图片抖动处理 */
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888; /* 设置让解码器以最佳方式解码 */
		return BitmapFactory.decodeByteArray(imgData, 0, imgLen, options);
	}
	
	// Returns a bookCert only when a certificate exists, its XML parses, and it holds a non-empty
	// book key; in every other case, including a parse exception, it returns null.
	private bookCert checkBookCert(PdgParserEx parser, String bookPath) {
		bookCert certData = null;
		String xml_cert = getBookCert(parser, bookPath);

		if (xml_cert == null) {
			return certData;
		}

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			certHandler certParser = new certHandler();
			xr.setContentHandler(certParser);
			// The string is turned into bytes with the platform default charset before SAX
			// parsing.
			xr.parse(new InputSource(new ByteArrayInputStream(xml_cert
					.getBytes())));
			new bookCert();
			certData = certParser.getBookCert();
		} catch (Exception e) {
			return null;
		}
		if (certData == null || StringUtil.isEmpty(certData.getBookKey())) {
			certData = null;
		}

		return certData;
	}
	
	// Asks the parser for the certificate using "0" and the injected uniqueId; a null or empty
	// answer becomes null.
	private String getBookCert(PdgParserEx parser, String bookPath) {

		int[] pos = { 0 };
		int[] size = { 0 };
		String cert = parser.getCert(bookPath, "0", uniqueId);

		String certString = cert;
		if (certString == null || certString.length() <= 0)
			certString = null;

		return certString;
	}
	
	// Returns the fixed temporary path pdzx_temp.epub in the home folder after writing the
	// decrypted book there, or null when there is no usable certificate. Any earlier temporary
	// file is deleted first.
	private String getPdzxToEpubBookInfo(String bookPath) {
		PdgParserEx parser = new PdgParserEx();
		String epubPath = null;
		bookCert certData = checkBookCert(parser, bookPath);
		if (certData != null) {
			String bookkey = certData.getBookKey();
			String folderPath = ConstantModule.homeFolder.toString();
			epubPath = folderPath + "/pdzx_temp.epub";
			File f = new File(epubPath);
			if(f.exists()) f.delete();
			parser.getOutputFile(bookPath, epubPath, bookkey);
		}
		return epubPath;
	}

	// Returns null unless the launch intent has isFromPush set; otherwise it copies title and
	// message into an intent for the push screen.
	protected Intent getPushNotificationIntent() {
		Intent intent = null;
		boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		if(isFromPush) {
			final String title = getIntent().getStringExtra("title");
			final String message = getIntent().getStringExtra("message");
			intent = new Intent(this, PushNotificationActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("message", message);
		}
		return intent;
	}
	
	@Override
	public void startActivities(Intent[] intents) {
		if (intents != null) {
			for (Intent intent : intents) {
				startActivity(intent);
			}
		}
	}


	// Writes every entry under outputDirectory, copying files in 1024-byte chunks. Directory
	// entries end with "/", and that last character is removed before the folder is created.
	// Returns true only when the whole stream is read without an IOException.
	private boolean unzip(InputStream zipStream, String outputDirectory) {
		boolean success = false;
		try {
			ZipInputStream in = new ZipInputStream(zipStream);

			File out = new File(outputDirectory);
			if (!out.exists()) {
				// mkdir creates only the last level of the path, so the parent must already exist.
				out.mkdir();
			}

			ZipEntry entry = in.getNextEntry();
			while (entry != null) {
				if (!entry.isDirectory()) {
					// 文件
					File file = new File(outputDirectory + File.separator + entry.getName());
					file.createNewFile();
					FileOutputStream output = new FileOutputStream(file);
					int size = 1024;
					byte[] buffer = new byte[size];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						output.write(buffer, 0, len);
					}
					output.close();
				} else {
					// 文件夹
					String name = entry.getName();
					name = name.substring(0, name.length() - 1);
					File file = new File(outputDirectory + File.separator + name);
					file.mkdir();
				}
				entry = in.getNextEntry();
			}
			in.close();
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	// Returns true when a dialog was shown. Cancel and ignore continue the launch at once, and
	// ignore also stores this server version so isUpdate skips it later. Update opens the download
	// URL for a result, and onActivityResult then continues the launch.
	public boolean updateVersion() {
		boolean shown = false;
		if (isUpdate()) {
			if (Global.isForcedUpdate) {
				forcedUpdateVersion();
				shown = true;
			} else {
				String msg = getString(R.string.update_tip1) + Global.verName + "\n\n"
						+ getString(R.string.update_tip2) + "\n" + Global.updateInfo;
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getString(R.string.update_title))
						.setMessage(msg)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.update_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent it = new Intent();
								it.setAction(Intent.ACTION_VIEW);
								it.setData(Uri.parse(Global.downloadUrl));
								startActivityForResult(it, REQUESTCODE);
								StatWrapper.onAppUpdate(Logo.this);
								dialog.dismiss();
							}
						})
						.setNegativeButton(getString(R.string.update_cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								taskPostExecute();
							}
						})
						.setNeutralButton(getString(R.string.update_ignore), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								RssSharedData.saveIgnoreVersionName(Logo.this, Global.verName);
								dialog.dismiss();
								taskPostExecute();
							}
						});
				alert.create().show();
				shown = true;
			}
		}
		return shown;
	}

	// Both buttons finish the activity, so the launch does not continue unless the user updates.
	private void forcedUpdateVersion() {
		String msg = getString(R.string.update_tip1) + Global.verName + "\n\n"
				+ getString(R.string.update_tip2) + "\n" + Global.updateInfo + "\n\n"
				+ getString(R.string.update_required);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.update_title)).setMessage(msg).setCancelable(false)
				.setPositiveButton(getString(R.string.update_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent it = new Intent();
						it.setAction(Intent.ACTION_VIEW);
						it.setData(Uri.parse(Global.downloadUrl));
						startActivity(it);
						StatWrapper.onAppUpdate(Logo.this);
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton(getString(R.string.update_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				});
		alert.create().show();
	}

	// Compares the server version with the installed one number by number; the first differing
	// number decides. For example, "6.1" against "6.0.2" compares 6=6, then 1>0, so an update is
	// offered. When all shared numbers are equal, the longer server version wins: "6.0.1" against
	// "6.0" gives true.
	private boolean isUpdate() {
		String localVersion = null;
		boolean mUpdate = false;
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// Drops any text after the first space, so "6.0 beta" becomes "6.0".
			String[] splitted = localVersion.split(" ");
			localVersion = splitted[0];
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		L.i(TAG, "Global.verName:" + Global.verName + ", local version:" + localVersion
				+ ", ignore version:" + RssSharedData.getIgnoreVersionName(this));
		if (!StringUtil.isEmpty(Global.verName)) {
			// No comparison happens when the server version equals the installed one or is the
			// ignored version, and the result stays false.
			if (!Global.verName.equals(localVersion) && !Global.verName.equals(RssSharedData.getIgnoreVersionName(this))) {
				// 逐段比较服务器版本号与本地版本号
				int targetIndex = -1;
				String[] localSplit = localVersion.split("\\.");
				String[] webServiceSplit = Global.verName.split("\\.");
				int minLenth = webServiceSplit.length > localSplit.length ? localSplit.length
						: webServiceSplit.length;
				for (int k = 0; k < minLenth; k++) {
					if (Integer.parseInt(webServiceSplit[k]) > Integer.parseInt(localSplit[k])) {
						targetIndex = k;
						mUpdate = true;
						break;
					} else if (Integer.parseInt(webServiceSplit[k]) < Integer.parseInt(localSplit[k])) {
						targetIndex = k;
						mUpdate = false;
						break;
					} else {
						mUpdate = false;
					}
				}
				if (targetIndex == -1) {
					mUpdate = webServiceSplit.length > localSplit.length;
				}
			}
		}

		return mUpdate;
	}
	
	// Only the download page opened by the update dialog carries this code; on return, the normal
	// launch continues.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case REQUESTCODE:
			taskPostExecute();
			break;
		}
	}
	
	public void updateBookMd5() {
		updateBookMD5Task.execute();
	}

}
