/*
 * Shows one chapter. onCreate sets up a WebView with scripts enabled and a CardJsCall bridge, then
 * starts load. The background step records the study visit and fetches the chapter. loadSuccess
 * sets the title, writes each card as a heading followed by its html description, and puts the
 * chapter's note fragment below. The screen reads the static chapterId and the shared current
 * course and class, so these must be set before it opens.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.common.BaseHttpLoadActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.http.ApiConstants;
import com.elnoren.fanya.common.model.Card;
import com.elnoren.fanya.common.model.Knowledge;

/**
 * 章节页：提交学习记录，在WebView中显示章节的卡片（脚本接口CardJsCall），下方为章节笔记
 */
public class KnowledgePagerActivity extends BaseHttpLoadActivity<Void, Knowledge> {

	/** 要打开的章节，由章节列表设置 */
	public static String chapterId;

	private WebView webView;
	private String clazzId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_pager);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Null when no class is current; the same value goes to the script bridge, the study
		// record and the note fragment.
		clazzId = Global.curClazz != null ? Global.curClazz.id : null;
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before any page loads and exposed to scripts under the name CardJsCall; the
		// bridge receives chapterId as its knowledgeId.
		webView.addJavascriptInterface(new CardJsCall(this, webView, chapterId, clazzId), "CardJsCall");
		load();
	}

	@Override
	protected Knowledge doInBackground(int what) {
		// Sent before the profile request, and its result is not checked, so the chapter still
		// shows when recording fails.
		Api.submitStudy(this, clazzId, Global.curCourse.id, chapterId);
		return Api.chapterProfile(this, chapterId);
	}

	@Override
	protected void loadSuccess(int what, Knowledge knowledge) {
		((TextView) findViewById(R.id.tv_title)).setText(knowledge.label + " " + knowledge.name);
		// Card titles and descriptions are inserted without escaping, so a description's own
		// markup renders as html.
		StringBuilder html = new StringBuilder();
		for (Card card : knowledge.cardList) {
			html.append("<h3>").append(card.title).append("</h3>").append(card.description);
		}
		// Loading against the server base lets relative links and resources in card descriptions
		// resolve against that server.
		webView.loadDataWithBaseURL(ApiConstants.URL_MOOC_BASE, html.toString(), "text/html", "utf-8", null);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.note_container, KnowlegeNoteFragment.newInstance(knowledge, clazzId, Global.curCourse.id))
				.commit();
	}
}
