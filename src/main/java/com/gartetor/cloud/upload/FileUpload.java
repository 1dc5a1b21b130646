/*
 * Turns the shelf's books that have a local path into upload entries with title, author, type,
 * abstract and path. setShelfDao must be called before loadFiles. Each loadFiles call appends to
 * the same list, so calling it twice lists every book twice. getUploadFiles returns that live
 * list.
 */
package com.gartetor.cloud.upload;

import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FileUpload {

	private IShelfDao shelfDao;
	
	private List<UploadFileInfo> files;

	public FileUpload() {
		files = new ArrayList<UploadFileInfo>();
	}

	public void loadFiles() {
		List<Book> books = shelfDao.getAllshelfbooks();
		for (Book book : books) {
			if(!StringUtil.isEmpty(book.getBookPath())) {
				UploadFileInfo ufi = new UploadFileInfo();
				ufi.setTitle(book.getTitle());
				ufi.setAutor(book.getAuthor());
				// The file type here is the book's own type, not a fixed upload type.
				ufi.setFileType(book.getBookType());
				ufi.setAbstracts(book.getDescription());
				ufi.setLocalPath(book.getBookPath());
				files.add(ufi);
			}
		}
	}
	
	public void setShelfDao(IShelfDao shelfDao) {
		this.shelfDao = shelfDao;
	}
	
	public List<UploadFileInfo> getUploadFiles(){
		return files;
	}
}
