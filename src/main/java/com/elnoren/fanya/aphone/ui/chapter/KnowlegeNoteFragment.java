/*
 * Loads the note kept for one knowledge item, shows it in an editable field, and uploads the
 * edited text when the fragment pauses. loadSuccess turns the server's HTML into displayed text
 * and stores that plain text as the note's content. saveNote compares the editor against that
 * stored content and starts an upload only when they differ. The upload runs in the inner SaveNote
 * loader, which sends the text back as HTML and broadcasts once the server confirms the save.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.BaseHttpLoadFragment;
import com.android.common.content.HttpAsyncLoader;
import com.android.common.utils.DateUtils;
import com.android.common.utils.StringUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.Note;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记
 */
public class KnowlegeNoteFragment extends BaseHttpLoadFragment<Void, Note> {

	private Knowledge knowledge;
	private Note note;
	private EditText et_note;
	private TextView tv_time;
	private TextView tv_label;
	private String clazzId;
	private String courseId;
	/**
	 * Set in onDestroy. A load that completes after the fragment is destroyed then skips all view
	 * updates in loadSuccess.
	 */
	private boolean finish = false;
	
	/**
	 * The knowledge item and both ids are also kept in the fragment's arguments Bundle, so a
	 * fragment that the system recreates reads them back in onCreate.
	 */
	public static KnowlegeNoteFragment newInstance(Knowledge knowledge,
			String clazzId,String courseId) {
		KnowlegeNoteFragment knf = new KnowlegeNoteFragment();
		knf.knowledge = knowledge;
		knf.clazzId = clazzId;
		knf.courseId = courseId;
		Bundle args = new Bundle();
		args.putSerializable("knowledge", knowledge);
		args.putString("clazzId", clazzId);
		args.putString("courseId", courseId);
		knf.setArguments(args);
		return knf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		knowledge = (Knowledge) getArguments().getSerializable("knowledge");
		clazzId = getArguments().getString("clazzId");
		courseId = getArguments().getString("courseId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_knowledge_note, null);
		et_note = (EditText) view.findViewById(R.id.et_note);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_label =(TextView) view.findViewById(R.id.tv_label);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until the activity exists, because doInBackground passes getActivity() to
		// the API call.
		load();
	}

	@Override
	protected void loadSuccess(Note result) {
		if(!finish) {
			// A null result means there is no note yet. An empty Note stands in so that later code
			// always has a note to compare against.
			if(result==null){
				note = new Note();
			}else{
				this.note = result;
			}
			// Null content becomes "" so that Html.fromHtml always receives a string.
			note.content = note.content==null?"":note.content.trim();
			et_note.setText(Html.fromHtml(note.content));
			// saveNote compares the shown text, so keep the loaded note as that text.
			note.content = StringUtils.trimNewLine(et_note.getText().toString());
			tv_time.setText(DateUtils.getDateForNoteStr(note.lastmodifytime));
			tv_label.setText(getString(R.string.chapter_label,knowledge.label));
		}
	}

	@Override
	protected boolean loadErrorData() {
		// Clearing the note sends saveNote down its null branch. An empty editor then uploads
		// nothing, and any typed text creates a new note and is uploaded.
		note = null;
		loadingView.loadEnd(true, null);
		et_note.setText("");
		// getString needs an attached fragment, so the label is set only while an activity is
		// present.
		if(getActivity()!=null) {
			tv_label.setText(getString(R.string.chapter_label,knowledge.label));
		}
		return true;
	}
	
	@Override
	protected Note doInBackground() {
		return Api.knowledgeNote(getActivity(), knowledge.id, courseId);
	}
	
	public void saveNote(){
		String content = et_note.getText().toString();
		content = StringUtils.trimNewLine(content);
		// The note is also null before the first load returns, so pausing at that point with an
		// empty editor sends nothing.
		if(note==null){
			if(StringUtils.isEmpty(content)) return ;
			note = new Note();
		}
		if(!content.equals(note.content)){
			// The loader gets the application context, which lives longer than the activity being
			// paused.
			SaveNote saveNote = new SaveNote(getActivity().getApplicationContext());
			// A SpannedString with no spans makes Html.toHtml encode only the plain text and its
			// line breaks. This mirrors the HTML format read by fromHtml during loading.
			Spanned spanned = new SpannedString(content);
			String html = Html.toHtml(spanned);
			saveNote.execute(html);
		}
	}
	
	@Override
	public void onPause() {
		saveNote();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		finish = true;
		super.onDestroy();
	}
	
	private class SaveNote extends HttpAsyncLoader<String, Void, String>{
		private String content;
		public SaveNote(Context context ) {
			super(context );
		}

		@Override
		protected void loadSuccess(String result) {
			boolean isSuccess=false;
			try {
				// A JSON body counts as success only if its "status" field is true. A non-JSON
				// body counts only if it is exactly "success". Anything else produces neither a
				// broadcast nor a toast.
				isSuccess = new JSONObject(result).optBoolean("status", false);
			} catch (JSONException e) {
				//如果result传过来的是一个success的话
				if("success".equals(result)){
					isSuccess = true;
				}
				e.printStackTrace();
			}
			if(isSuccess){//保存成功则发送广播

				Intent saveIntent = new Intent("com.mooc.savenotesuccess");
				context.sendBroadcast(saveIntent);
			}
		}

		@Override
		protected void loadErrorData() {
			Toast.makeText(context, R.string.error_save_note, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void errorNetwork() {
			Toast.makeText(context, R.string.error_network_save_note, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			content = params[0];
			// The save uses the enclosing fragment's knowledge id, clazzId and courseId. The load
			// sends only the knowledge id and courseId.
			return Api.saveKnowledgeNote(context, knowledge.id, clazzId, content,courseId);
		}
	}

}
