/*
 * Maps server json to beans by reflection. fields picks the bean class's simple public instance
 * fields, and getBaseUrlParms joins their names for a request. The getBean methods walk a "data"
 * array; for each object they create a bean, copy values by field name and type, then let a
 * BaseGearBean see the raw object and parse nested data. The field list is worked out again on
 * every call, and the bean class needs a public no-argument constructor.
 */
package com.elnoren.fanya.common.model;

import com.android.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 按bean的public字段（字符串、数字、布尔）请求和解析服务器的json：
 * 列表在"data"数组中，嵌套的列表在"键.data"中；每个bean按字段名和类型赋值，
 * 再setJsonData并parseJsonData()解析嵌套的数据。
 */
public class Gear<T> {

	/**
	 * The class that is both scanned for fields and instantiated for each bean.
	 */
	private Class<T> clazz;

	public Gear(Class<T> clazz) {
		this.clazz = clazz;
	}

	private ArrayList<Field> fields() {
		ArrayList<Field> list = new ArrayList<Field>();
		// getFields returns public fields, inherited ones included, so public fields of a base
		// class are mapped too.
		for (Field field : clazz.getFields()) {
			int mod = field.getModifiers();
			Class<?> type = field.getType();
			// Any primitive or Number type passes this check, but getBean sets values only for
			// int, long, boolean, double and float and their boxed forms; for example a short or
			// BigDecimal field is listed but left unset.
			if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (type.isPrimitive() || type == String.class
					|| Number.class.isAssignableFrom(type) || type == Boolean.class)) {
				list.add(field);
			}
		}
		return list;
	}

	/**
	 * @return bean的字段名，逗号分隔
	 */
	public String getBaseUrlParms() {
		StringBuilder sb = new StringBuilder();
		for (Field field : fields()) {
			// The comma goes before every name except the first: fields a, b and c give "a,b,c".
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(field.getName());
		}
		return sb.toString();
	}

	/**
	 * @param append 是否加上bean的appendUrlParms()（为null时不加）
	 */
	public String getBaseUrlParms(boolean append) {
		String parms = getBaseUrlParms();
		if (append) {
			try {
				// A spare instance made only to ask for the extra text; any failure is logged and
				// the plain list is returned.
				Object bean = clazz.newInstance();
				if (bean instanceof BaseGearBean) {
					String more = ((BaseGearBean) bean).appendUrlParms();
					if (more != null) {
						// Appended with no separator added: "a,b" plus ",c" gives "a,b,c".
						parms += more;
					}
				}
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
		}
		return parms;
	}

	/**
	 * @return jo.data[]中的bean，没有data时为null
	 */
	public ArrayList<T> getBeanListFromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		// optJSONArray gives null when data is missing or is not an array, and that null is passed
		// on.
		return getBeanListFromJsonArray(jo.optJSONArray("data"));
	}

	/**
	 * @return jo.key.data[]中的bean
	 */
	public ArrayList<T> getBeanListFromJson(JSONObject jo, String key) {
		// A missing or non-object key gives null through optJSONObject, so the result is null.
		return jo == null ? null : getBeanListFromJson(jo.optJSONObject(key));
	}

	/**
	 * @return jo.data[]中的第一个bean，没有时为null
	 */
	public T getBeanFromJson(JSONObject jo) {
		ArrayList<T> list = getBeanListFromJson(jo);
		// A missing data array and an empty one both give null.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return jo.key.data[]中的第一个bean
	 */
	public T getBeanFromJson(JSONObject jo, String key) {
		return jo == null ? null : getBeanFromJson(jo.optJSONObject(key));
	}

	public ArrayList<T> getBeanListFromJsonArray(JSONArray ja) {
		if (ja == null) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject item = ja.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (item != null) {
				list.add(getBean(item));
			}
		}
		return list;
	}

	private T getBean(JSONObject jo) {
		try {
			T bean = clazz.newInstance();
			for (Field field : fields()) {
				String name = field.getName();
				// isNull is true for a missing key and for an explicit json null alike, so such
				// fields keep their defaults.
				if (jo.isNull(name)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					// optString turns a non-string value into text; the number 12 becomes "12".
					field.set(bean, jo.optString(name));
				} else if (type == int.class || type == Integer.class) {
					// optInt converts numeric strings and truncates decimals; a value it cannot
					// convert gives 0.
					field.set(bean, jo.optInt(name));
				} else if (type == long.class || type == Long.class) {
					field.set(bean, jo.optLong(name));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(bean, jo.optBoolean(name));
				} else if (type == double.class || type == Double.class) {
					field.set(bean, jo.optDouble(name));
				} else if (type == float.class || type == Float.class) {
					// Read as a double and narrowed to float; a Float field receives the boxed
					// value.
					field.set(bean, (float) jo.optDouble(name));
				}
			}
			// Runs after the simple fields are set, so parseJsonData can use them together with
			// the raw object.
			if (bean instanceof BaseGearBean) {
				((BaseGearBean) bean).setJsonData(jo);
				((BaseGearBean) bean).parseJsonData();
			}
			return bean;
		} catch (Exception e) {
			// Any reflection failure, such as a missing no-argument constructor, is rethrown
			// unchecked, so one bad item stops the whole list.
			throw new RuntimeException(e);
		}
	}
}
