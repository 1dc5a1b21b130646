/*
 * Adapts either a class list or a course list into course cards, using the class list whenever it
 * is non-empty. The count is the item count plus two trailing cells. The last cell is always a
 * placeholder view. The one before it is a placeholder when its position is even; otherwise it is
 * an invisible copy of the last item's card.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

public class CourseAdapter extends BaseAdapter {

	private Context context;	
	private ArrayList<Clazz> listClazz;// 班级列表
	private ArrayList<Course> listCourse;
	
	public CourseAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// For n items the count is n+2. With n=3 there are 5 cells: items at 0–2, an invisible
		// copy of item 2 at 3, and a placeholder at 4.
		if(listClazz != null && !listClazz.isEmpty()){
			return listClazz.size() + 2;
		} else if (listCourse == null) {
			return 0;
		} else {
			return listCourse.size() + 2;
		}
	}

	@Override
	public Object getItem(int pos) {
		// For n items getCount is n+2, so pos+3 > n+2 holds exactly for pos >= n, the trailing
		// cells.
		if(pos + 3 > getCount()){
			return null;
		} else {
			if(listClazz != null && !listClazz.isEmpty()){
				return listClazz.get(pos);
			} else {
				return listCourse.get(pos);
			}
		}
	}

	@Override
	public long getItemId(int pos) {
		if(pos + 3 > getCount()){
			return -1L;
		} else {
			if(listClazz != null && !listClazz.isEmpty()){
				// Ids must be numeric strings, because Long.parseLong throws NumberFormatException
				// otherwise.
				return Long.parseLong(listClazz.get(pos).id);
			} else {
				return Long.parseLong(listCourse.get(pos).id);
			}
		}
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(pos + 1 == getCount() || (pos + 2 == getCount() && pos % 2 == 0)){
			convertView = LayoutInflater.from(context).inflate(R.layout.main_bottom_placeholder, null);
		} else {
			ViewHolder viewHolder;
			// Placeholder views carry no tag, so they are never reused as course cards.
			if(convertView != null && convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_course_recommend, null);
				viewHolder = new ViewHolder();
				viewHolder.iconImageView = (AsyncImageView) convertView.findViewById(R.id.icon);
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title);
				viewHolder.creatorTextView = (TextView) convertView.findViewById(R.id.creator);
				convertView.setTag(viewHolder);
			}
			
			if(pos + 2 == getCount()){
				convertView.setVisibility(View.INVISIBLE);
				// The invisible cell is bound to the previous item, so it measures the same as a
				// real card.
				pos--;
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
			
			String creator = "";
			Course course;
			if(listClazz != null && !listClazz.isEmpty()){
				Clazz clazz = listClazz.get(pos);
				course = clazz.course;
			} else {
				course = listCourse.get(pos);
			}
			if(!TextUtils.isEmpty(course.teacherfactor))
				creator += course.teacherfactor;
			String imgUrl = course.imageurl;
			if(!TextUtils.isEmpty(imgUrl))
				imgUrl = imgUrl.replace("/origin/", "/340_202c/");
			viewHolder.iconImageView.setImageUrl(imgUrl);
			viewHolder.titleTextView.setText(course.name);
			if(!TextUtils.isEmpty(course.provideschool))
				creator += "(" + course.provideschool + ")";
			viewHolder.creatorTextView.setText(creator);
		}
		
		return convertView;
	}

	private class ViewHolder{
		AsyncImageView iconImageView;// 封面
		TextView titleTextView;// 标题
		TextView creatorTextView;// 创建人
	}
	
	public ArrayList<Clazz> getListClazz() {
		return listClazz;
	}

	/**
	 * The setters only swap the reference, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setListClazz(ArrayList<Clazz> list) {
		this.listClazz = list;
	}

	public ArrayList<Course> getListCourse() {
		return listCourse;
	}

	public void setListCourse(ArrayList<Course> list) {
		this.listCourse = list;
	}
}
