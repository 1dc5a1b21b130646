/*
 * Shows the chapter list of the course in Global.curCourse, with each chapter's status mode chosen
 * by the "from" intent extra. In mode 0 the status is fetched from the server: load runs the base
 * class loader, doInBackground calls Api.updateStatus, and loadSuccess refreshes the adapter.
 * Modes 1 and 2 mark every chapter open or locked locally, with no request. The select-course
 * button runs load(1), whose result passes through dealSelectCourseResult and then re-runs
 * dealStatus and load. The static Global course and class are read throughout and cleared in
 * onDestroy.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.BaseHttpLoadActivity;
import com.android.common.utils.LogUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.aphone.ui.discuss.MyClassDiscussActivity;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.http.ApiResult;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clazz page
 * split Knowledge to three part:Chapter、Section、Part
 */

public class CourseKnowledgeActivity extends BaseHttpLoadActivity<Void, ApiResult>
									implements AdapterView.OnItemClickListener {

	private Button btn_discuss;//讨论事件
	private Button btn_note;//笔记
	private Button btn_select_course;//加入学习
	private ListView listView;
	private KnowledgeAdapter adapter;
	public static final String EXTRA_FROM="from";
	public static final int FROM_MY_CLAZZ = 1;// 从我的课->班级页面进入
	public static final int FROM_OPEN_COURSE = 2;// 从开放课程页面进入
	public static final int FROM_SCHOOL_COURSES = 3;// 从机构课程页面进入
	/**
	 * Stays -1 when the extra is missing. dealStatus then matches no branch and the mode keeps its
	 * default of 0.
	 */
	private int from = -1;
	/**
	 * Created only in mode 0. It is cancelled in onDestroy, or by its own task once the global
	 * course is gone.
	 */
	private Timer timer;
	private LinearLayout job_unfinish_tip;
	private TextView tv_job_unfinish_count; //未完成的任务数
	/**
	 * Makes the first status query use the plain load(). Every later refresh uses load(false).
	 */
	private boolean firstLoad = true;//第一次进入界面
	//章节状态显示方式 0表示查询并显示章节状态 1表示不显示状态图标 2表示全部显示为锁定
	private int showKnowledgeStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_knowledge);
		if(Global.curCourse == null){
			// finish() during onCreate leads straight to onDestroy, so onResume never calls load
			// with no course.
			finish();
		}else{
			from = getIntent().getIntExtra(EXTRA_FROM, -1);
			TextView titleTextView = (TextView) findViewById(R.id.class_title);
			titleTextView.setText(Global.curCourse.name);
			initViews();
			dealStatus();
			initListeners();
			// The header is added before updateStatus first calls setAdapter, an order older
			// ListView versions require.
			addListHeader();
			firstLoad = true;
			showUnfinishedJobCounts();
		}
	}
	
	/**
	 * 显示未完成的任务数
	 */
	private void showUnfinishedJobCounts() {
		if(Global.curClazz == null){
			job_unfinish_tip.setVisibility(View.GONE);
		}else{
			// The count is the course's job count minus the class's finished count: 10 jobs with 7
			// finished shows 3. Zero or less hides the tip. Otherwise the tip keeps its layout
			// visibility.
			int unfinishedJobCounts = Global.curCourse.jobcount-Global.curClazz.jobfinishcount;
			if(unfinishedJobCounts <= 0){
				job_unfinish_tip.setVisibility(View.GONE); 
			}else{
				tv_job_unfinish_count.setText(unfinishedJobCounts+"");
			}
		}
		//如果为0则不显示，否则就显示
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		btn_discuss = (Button) findViewById(R.id.btn_discuss);
		btn_note = (Button) findViewById(R.id.btn_note);
		btn_select_course = (Button) findViewById(R.id.btn_select_course);
		job_unfinish_tip = (LinearLayout)findViewById(R.id.job_unfinish_tip);
		tv_job_unfinish_count = (TextView)findViewById(R.id.tv_job_unfinish_count);
	}
	
	private void initListeners(){
		btn_discuss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDiscuss();
			}
		});
		btn_note.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNote();
			}
		});
		btn_select_course.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 makes doInBackground select the course instead of refreshing
				// chapter status.
				load(1);
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// onResume also follows onCreate, so this call performs the first load as well.
		super.onResume();
		//每次进入界面时刷新章节状态
		load();
	}
	
	public void showDiscuss(){
		Intent intent = new Intent(this, MyClassDiscussActivity.class);
		startActivity(intent);
	}
	private void showNote(){
		Intent intent = new Intent(this, CourseNoteActivity.class);
		startActivity(intent);
	}
	private void addListHeader(){
		View header = getLayoutInflater().inflate(R.layout.item_course_detail_chapter_header, null);
		listView.addHeaderView(header);
	}

	@Override
	protected void load() {
		//如果是显示0的话需要执行查询老师开放章节的操作
		if(showKnowledgeStatus == 0){
			if(firstLoad){
				super.load();
				firstLoad = false;
			}else{
				super.load(false);
			}
		}else{//避免调用老师查询老师开放章节  此时需要将锁直接显示在界面上
			//首先获取章节列表,再讲每个章节对应的状态设置上去
			if(Global.curCourse.chapterList!=null){
				// Modes 1 and 2 write the status directly into each chapter object, and the
				// adapter reads it from there.
				for(Knowledge knowledge : Global.curCourse.chapterList) {
					if(showKnowledgeStatus == 1){
						knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
					}else if(showKnowledgeStatus == 2){
						knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
					}
				}
			}
			updateStatus();
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored while a load is running, so a tap cannot act on a status that is
		// being refreshed.
		if(loadingView==null || !loadingView.isLoading()){
			Knowledge chapter = (Knowledge) listView.getItemAtPosition(position);
			// The list header (no item) and layer 1 rows, which are part headings, open nothing.
			if(chapter==null || chapter.layer==1) return;//part not operation
			if(chapter.getShowStatus()==KnowledgeShowStatus.LOCK){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("老师暂时未开放该章节");
				builder.setPositiveButton("确定",null);
				builder.show();
			}else{
				// The chapter id travels through a static field of the pager activity, not through
				// an intent extra.
				KnowledgePagerActivity.chapterId = chapter.id;
				Intent intent = new Intent(this, KnowledgePagerActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The online-time reports stop with the screen.
		if(timer!=null){
			timer.cancel();
		}
		// Cleared after the timer is cancelled. A timer task already running reads curCourse once
		// and stops the timer when it finds null.
		Global.curClazz = null;
		Global.curCourse = null;
	}

	private void updateStatus(){
		if(Global.curCourse!=null){
			if(adapter==null){
				// The adapter keeps the list it is first given. notifyDataSetChanged then redraws
				// from whatever state those Knowledge objects hold.
				adapter = new KnowledgeAdapter(Global.curCourse.chapterList);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选课之后的处理
	 * @param result
	 */
	private void dealSelectCourseResult(ApiResult result){
		if(result.status){
			Toast.makeText(this, R.string.select_course_success, Toast.LENGTH_SHORT).show();
			//点击选课之后隐藏选课的按钮
			btn_select_course.setVisibility(View.GONE);
			//将当前课程的selecetd属性设置为true
			Global.curCourse.setSelected(true);
			//将显示的状态置为0
			dealStatus();
			//刷新章节状态
			load();
		}else{
			String message = getString(R.string.select_course_fail);
			if(result.msg!=null && !"".equals(result.msg.trim())){
				// A non-blank server message is appended after a comma; blank or null messages
				// leave only the failure text.
				message += ","+result.msg;
			}
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void loadSuccess(int what, ApiResult result) {
		if(what==1){
			dealSelectCourseResult(result);
		}else{
			// Any request other than 1 is a status refresh. Its ApiResult is empty and unused
			// here.
			updateStatus();
		}
	}
	
	@Override
	protected ApiResult doInBackground(int what) {
		if(what==1){
			// The select button is made visible only when Global.curClazz is non-null, so its id
			// is present here.
			return Api.addStuToCourse(this, Global.curCourse.id, Global.curClazz.id);
		}else{
			// Stops at the first call that returns without throwing. After three failures the
			// empty result still arrives, and loadSuccess redraws with unchanged statuses.
			for(int i=0;i<3;i++){
				try {
					//更新章节状态，失败时最多尝试3次
					Api.updateStatus(this, Global.curCourse,Global.curClazz.id);
					break;
				} catch (Exception e) {
					LogUtils.e("updateStatus error!", e);
				}
			}
			return new ApiResult();
		}
	}
	
	class KnowledgeAdapter extends BaseAdapter {
		private ArrayList<Knowledge> list;

		public KnowledgeAdapter(ArrayList<Knowledge> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are unused. Click handling reads the Knowledge item through getItemAtPosition.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CourseKnowledgeActivity.this).inflate(
						R.layout.item_course_detail_chapter, null);
				holder = new ViewHolder();
				holder.subNode = (ViewGroup) convertView
						.findViewById(R.id.sub_node);
				holder.indexTextView = (TextView) convertView
						.findViewById(R.id.tv_index);
				holder.iconView = (TextView) convertView.findViewById(R.id.tv_icon);
				holder.subIndexView = (TextView) convertView
						.findViewById(R.id.tv_sub_index);
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.tv_title);

				holder.partNode = (ViewGroup) convertView
						.findViewById(R.id.part_node);
				holder.partIndexView = (TextView) convertView
						.findViewById(R.id.tv_part_index);
				holder.partTitleView = (TextView) convertView
						.findViewById(R.id.tv_part_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Knowledge chapter = list.get(position);
			// Layer 1 rows are part headings. Layer 2 rows show their label in the index view, and
			// deeper layers use the sub-index view.
			if (chapter.layer == 1) {// part
				holder.subNode.setVisibility(View.GONE);
				holder.partNode.setVisibility(View.VISIBLE);

				holder.partTitleView.setText(chapter.name);
				holder.partIndexView.setText(chapter.label);
			} else {
				holder.partNode.setVisibility(View.GONE);
				holder.subNode.setVisibility(View.VISIBLE);

				holder.titleTextView.setText(chapter.name);
				if(showKnowledgeStatus == 1){
					// INVISIBLE keeps the icon's space, so titles stay aligned in mode 1.
					holder.iconView.setVisibility(View.INVISIBLE);
				}else{
					// A recycled row may carry the job count from an earlier yellow row, so the
					// text is cleared first.
					holder.iconView.setText("");
					holder.iconView.setVisibility(View.VISIBLE);
					Log.d("ceshi", chapter.getShowStatus().toString());
					if(chapter.getShowStatus()==KnowledgeShowStatus.LOCK){
						holder.iconView.setBackgroundResource(R.drawable.locknode);
					}else if(chapter.getShowStatus()==KnowledgeShowStatus.OPEN){
						holder.iconView.setBackgroundResource(R.drawable.whitenode);
					}else if(chapter.getShowStatus()==KnowledgeShowStatus.ALREADY_READ){
						holder.iconView.setBackgroundResource(R.drawable.greennode);
					}else if(chapter.getShowStatus()==KnowledgeShowStatus.JOB_NOT_OVER){
						holder.iconView.setBackgroundResource(R.drawable.yellownode);
						//在小圆旁边显示未完成的job数量
						holder.iconView.setText(new StringBuilder().append(chapter.jobUnfinishedCount).toString());
					}
				}
				if(chapter.layer == 2){
					holder.subIndexView.setVisibility(View.GONE);
					holder.indexTextView.setVisibility(View.VISIBLE);
					holder.indexTextView.setText(chapter.label);
				}else{
					holder.indexTextView.setVisibility(View.GONE);
					holder.subIndexView.setVisibility(View.VISIBLE);
					holder.subIndexView.setText(chapter.label);
				}
			}
			return convertView;
		}

		class ViewHolder {
			ViewGroup subNode;
			TextView indexTextView;
			TextView iconView;
			TextView subIndexView;
			TextView titleTextView;

			ViewGroup partNode;
			TextView partIndexView;
			TextView partTitleView;
		}
	}
	
	private void dealStatus(){
		// The button is hidden by default and shown only for an unselected school course that has
		// a class.
		btn_select_course.setVisibility(View.GONE);
		//如果是从我的课->班级页面进入的话，查询章节状态
		if(from == FROM_MY_CLAZZ){
			showKnowledgeStatus = 0;
		}else if(from == FROM_SCHOOL_COURSES){//如果是从机构课程页面进入的话
			if(Global.curCourse.isSelected()){//已选课，也就是去查询老师是否开放了章节
				showKnowledgeStatus = 0;
			}else{//未选课，不显示状态图标
				showKnowledgeStatus = 1;
				if(Global.curClazz!=null){//有班级信息时显示选课按钮
					btn_select_course.setVisibility(View.VISIBLE);
				}
			}
		}else if(from == FROM_OPEN_COURSE){//如果是从公开课进入的话，不显示状态图标
			showKnowledgeStatus = 1;
		}
		//根据当前的状态来判断是否显示底部讨论，笔记等信息
		if(showKnowledgeStatus==0){
			//定时上报课程在线时间
			if(timer==null){
				timer = new Timer();
				// The first report runs after 100 ms and then every 26,000 ms, on the timer's own
				// thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Read once: onDestroy may clear the global course meanwhile.
						Course course = Global.curCourse;
						if(course!=null){
							Api.keepCourseOnlineTime(CourseKnowledgeActivity.this, course.id);
						}else{
							timer.cancel();
						}
					}
				}, 100, 26000);
			}
			// The bottom bar with the discuss and note buttons appears only in mode 0.
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		}
	}
}
