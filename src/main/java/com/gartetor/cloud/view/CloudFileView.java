/*
 * Binds a CloudFile to a list row and follows that file's download. changeOutInfo stores the file
 * and sets the title, size, icon and state mark, which is selected when bookDao reports the id
 * exists. Tapping an unselected mark starts fileDownload with this view as the DownloadListener.
 * Each callback checks the id with isMine, so events for a file the row no longer shows leave it
 * alone, and it rewrites the size text with progress, an error or the size. The mark only gets its
 * click listener once setFileDownload receives a downloader.
 */
package com.gartetor.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.download.DownloadListener;
import com.elnoren.other.dao.IBookDao;
import com.gartetor.R;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileDownload;

/**
 * One row of a cloud file list: type icon, name and size; a file's state mark downloads it and is
 * marked once it is on the shelf or downloaded. The delete button behind the row (first child, bared
 * by SwipeListView) asks the OnDeleteListener to delete the file.
 */
public class CloudFileView extends FrameLayout implements DownloadListener, View.OnClickListener {

	public interface OnDeleteListener {
		void onDelete(CloudFile cloudFile);
	}

	private ImageView ivCover;
	private ImageView ivState;
	private TextView tvTitle;
	private TextView tvSize;
	private View btnDelete;

	/**
	 * Replaced on every changeOutInfo, which is why download callbacks compare against it rather
	 * than remembering the file they started with.
	 */
	private CloudFile cloudFile;
	private IBookDao bookDao;
	private CloudFileDownload fileDownload;
	private OnDeleteListener onDeleteListener;

	public CloudFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ivCover = (ImageView) findViewById(R.id.ivCover);
		ivState = (ImageView) findViewById(R.id.ivState);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSize = (TextView) findViewById(R.id.tvSize);
		btnDelete = findViewById(R.id.btnDelete);
		// The state mark's listener is set in setFileDownload instead, so it stays untappable
		// until a downloader exists.
		btnDelete.setOnClickListener(this);
	}

	public void changeOutInfo(CloudFile cloudFile) {
		this.cloudFile = cloudFile;
		tvTitle.setText(cloudFile.getName());
		// Folders show no size, and the line after next hides their state mark as well.
		tvSize.setText(cloudFile.isDirectory() ? "" : cloudFile.getSize());
		ivCover.setImageResource(iconOf(cloudFile));
		ivState.setVisibility(cloudFile.isDirectory() ? View.GONE : View.VISIBLE);
		// When no bookDao has been set, the mark always starts out unselected.
		ivState.setSelected(bookDao != null && bookDao.exist(cloudFile.getId()));
	}

	private static int iconOf(CloudFile file) {
		// String.valueOf turns a null suffix into "null", so toLowerCase cannot throw and such a
		// file gets the epub icon; for example, "DOCX" becomes "docx", which starts with "doc" and
		// gets the word icon.
		String suffix = String.valueOf(file.getSuffix()).toLowerCase();
		if (file.isDirectory()) {
			return R.drawable.cloud_ic_folder;
		} else if (suffix.equals("pdf")) {
			return R.drawable.cloud_ic_pdf;
		} else if (suffix.startsWith("doc")) {
			return R.drawable.cloud_ic_word;
		} else if (suffix.equals("txt")) {
			return R.drawable.cloud_ic_txt;
		}
		// Any suffix not matched above falls back to the epub icon.
		return R.drawable.cloud_ic_epub;
	}

	@Override
	public void onClick(View v) {
		// A delete tap is passed on only when a listener is set; a tap on a selected mark does
		// nothing, since the file is already there.
		if (v == btnDelete && onDeleteListener != null) {
			onDeleteListener.onDelete(cloudFile);
		} else if (v == ivState && !ivState.isSelected()) {
			fileDownload.download(cloudFile, this);
		}
	}

	private boolean isMine(String id) {
		// Returns false while no file is bound, so early callbacks are ignored.
		return cloudFile != null && id.equals(cloudFile.getId());
	}

	@Override
	public void onStart(String id) {
		if (isMine(id)) {
			tvSize.setText(R.string.cloud_downloading);
		}
	}

	@Override
	public void onProgress(String id, long exists, long complete, long current) {
		// The complete > 0 check avoids dividing by zero, and multiplying before dividing keeps an
		// integer percent: for example, exists 512 and complete 2048 give 51200 / 2048 = 25, shown
		// as "25%".
		if (isMine(id) && complete > 0) {
			tvSize.setText(exists * 100 / complete + "%");
		}
	}

	@Override
	public void onCompleted(String id) {
		if (isMine(id)) {
			// Selecting the mark here means later taps no longer start the download again.
			tvSize.setText(cloudFile.getSize());
			ivState.setSelected(true);
		}
	}

	@Override
	public void onError(String id, Throwable error) {
		if (isMine(id)) {
			tvSize.setText(R.string.cloud_download_failed);
		}
	}

	@Override
	public void onCancel(String id) {
		if (isMine(id)) {
			// Cancelling restores the size text but leaves the mark unselected, so the file can
			// still be downloaded.
			tvSize.setText(cloudFile.getSize());
		}
	}

	@Override
	public void onPending(String id) {
		// A pending download is shown the same way as one that has started.
		onStart(id);
	}

	@Override
	public boolean onTotalLength(String id, Context context, long exists, long totalLength) {
		return false;
	}

	@Override
	public void onCoverFinished() {
	}

	public CloudFile getCloudFile() {
		return cloudFile;
	}

	public void setBookDao(IBookDao bookDao) {
		this.bookDao = bookDao;
	}

	public void setFileDownload(CloudFileDownload fileDownload) {
		this.fileDownload = fileDownload;
		// Passing null keeps any listener already set on the mark.
		if (fileDownload != null) {
			ivState.setOnClickListener(this);
		}
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}
}
