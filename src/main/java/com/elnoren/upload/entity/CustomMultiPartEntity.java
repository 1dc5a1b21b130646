/*
 * Every chunk MultipartEntity writes passes through CountingOutputStream.write, which checks the
 * cancel flag first and then reports the running total to the listener.
 */
package com.elnoren.upload.entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that reports the bytes written so far and stops writing once cancelled.
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;
	/**
	 * volatile, so a setCancel from another thread is seen by the writing thread at its next
	 * chunk.
	 */
	private volatile boolean cancel;

	public CustomMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream));
	}

	private class CountingOutputStream extends FilterOutputStream {

		private long transferred;

		CountingOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The exception ends writeTo; bytes already written stay sent.
			if (cancel) {
				throw new InterruptedIOException("upload cancelled");
			}
			out.write(b, off, len);
			// The count is cumulative: chunks of 4096 and 1000 bytes report 4096, then 5096.
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			// Single bytes go through the array method, so they are counted and checked for cancel
			// too.
			write(new byte[] { (byte) b }, 0, 1);
		}
	}
}
