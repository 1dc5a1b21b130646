/*
 * Exercises Gear, which reflects over a bean class for two jobs: building the comma-separated
 * field list sent as URL parameters, and filling beans from JSON replies. Replies wrap beans in a
 * "data" array, and nested beans are parsed the same way through the beans' own parseJsonData.
 */
package com.elnoren.fanya.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GearTest {

	@Test
	public void urlFieldsArePlainPublicFieldsPlusAppendUnlessNull() {
		Gear<Card> card = new Gear<Card>(Card.class);
		// The field list is a single comma-joined string, so it is split before checking
		// membership.
		List<String> names = Arrays.asList(card.getBaseUrlParms().split(","));
		assertTrue(names.containsAll(Arrays.asList("id", "knowledgeid", "title", "cardorder")));
		// Card.appendUrlParms() is null: nothing is added
		assertEquals(card.getBaseUrlParms(), card.getBaseUrlParms(true));

		Gear<Clazz> clazz = new Gear<Clazz>(Clazz.class);
		assertFalse(Arrays.asList(clazz.getBaseUrlParms().split(",")).contains("course"));
		// With true, the bean's appended part is added after a comma; for Clazz it is the nested
		// Course field list wrapped as "course.fields(...)".
		assertEquals(clazz.getBaseUrlParms() + ",course.fields(" + new Gear<Course>(Course.class).getBaseUrlParms() + ")",
				clazz.getBaseUrlParms(true));
	}

	@Test
	public void beansAreFilledByNameAndTypeFromDataArraysAndNested() throws Exception {
		// org.json accepts the unquoted keys and single-quoted strings used here; only the first
		// element of each "data" array becomes the bean.
		JSONObject jo = new JSONObject("{data:[{id:201,name:'高数1班',jobfinishcount:2,isfiled:true,"
				+ "createtime:1420070400000,type:'FREE',speakerid:null,course:{data:[{id:'101',name:'高等数学',"
				+ "clazz:{data:[{id:'202'}]},teamteacher:{data:[{personname:'王老师'},{personname:'李老师'}]},knowledge:{data:["
				+ "{id:'2',parentnodeid:'1',indexorder:2},{id:'1',parentnodeid:'0',indexorder:1},"
				+ "{id:'3',parentnodeid:'1',indexorder:1}]}}]}}]}");
		Clazz c = new Gear<Clazz>(Clazz.class).getBeanFromJson(jo);
		// The numeric id 201 is expected to land in a String field as "201".
		assertEquals("201", c.id);
		// Ints, booleans and longs are converted to the field's type, and a JSON null leaves a
		// null field.
		assertEquals(2, c.jobfinishcount);
		assertTrue(c.isfiled);
		assertEquals(1420070400000L, c.createtime);
		assertNull(c.speakerid);
		// The string 'FREE' is expected to map onto the ClazzType enum constant.
		assertEquals(Clazz.ClazzType.ClazzTypeFree, c.clazzType);
		// nested course and its chapters, parsed by the beans' parseJsonData
		assertEquals("高等数学", c.course.name);
		// The creator is built from the first teamteacher personname followed by one trailing
		// character.
		assertEquals("王老师等", c.course.creator);
		// Chapters are expected in tree order: root "1", then its children by indexorder, so "3"
		// (order 1) comes before "2" (order 2).
		assertEquals("1", c.course.chapterList.get(0).id);
		assertEquals("3", c.course.chapterList.get(1).id);
		assertEquals("2", c.course.chapterList.get(2).id);
		assertEquals(c.course.chapterList.get(0), c.course.chapterList.get(2).parentKnowledge);
		// a class listed under a course gets that course
		assertSame(c.course, c.course.clazzList.get(0).course);

		// A missing key or an empty data array yields null rather than an empty bean.
		assertNull(new Gear<Course>(Course.class).getBeanFromJson(new JSONObject("{}"), "course"));
		assertNull(new Gear<Course>(Course.class).getBeanFromJson(new JSONObject("{data:[]}")));
		// Every array element becomes a bean, including one that lacks name.
		assertEquals(2, new Gear<Area>(Area.class).getBeanListFromJsonArray(new JSONArray("[{id:1,name:'南京'},{id:2}]")).size());
	}
}
