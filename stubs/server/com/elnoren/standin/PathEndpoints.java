package com.elnoren.standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * STAND-IN path server: answers a book protocol with the book its ssid names, or with status 500 and an
 * error message when it knows no such book.
 */
public final class PathEndpoints {

	public static final String HOST = "path.school.example";

	/** ssid -> book name, author, publisher, date, pages. */
	private static final Map<String, String[]> books = new HashMap<String, String[]>();

	static {
		books.put("10001001", new String[] { "高等数学", "同济大学数学系", "高等教育出版社", "2014-07", "386" });
		books.put("10001002", new String[] { "大学物理", "张三丰", "科学出版社", "2012-03", "240" });
	}

	private PathEndpoints() {
	}

	static void register() {
		StandInServer.on(HOST + "/book", request -> {
			String ssid = request.param("ssid");
			String[] book = ssid == null ? null : books.get(ssid);
			if (book == null) {
				JSONObject error = new JSONObject().put("errorMsg", "没有找到图书 " + ssid);
				return new StandInServer.Reply(500, "application/json; charset=utf-8", error.toString().getBytes("UTF-8"));
			}
			return StandInServer.Reply.json(new JSONObject().put("ssid", ssid).put("bookName", book[0])
					.put("author", book[1]).put("publisher", book[2]).put("publishDate", book[3])
					.put("pages", Integer.parseInt(book[4])));
		});
	}
}
