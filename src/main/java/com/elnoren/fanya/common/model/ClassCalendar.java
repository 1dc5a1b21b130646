/*
 * Schedule entry for a class, with a list of references to chapters, resources, discussions, Q&A
 * or work. The reference type is found by matching its display label exactly.
 */
package com.elnoren.fanya.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassCalendar implements Serializable {

    public String content;
    public String address;
    public String memo;
    public String week;
    public String date;
    public String time;

    /**
     * Starts empty and is never null, so callers can iterate it without a check.
     */
    public ArrayList<ClassCalendarReference> referenceList = new ArrayList<ClassCalendarReference>();

    public boolean overdue;

    public enum ClassCalendarReferenceType {
        ClassCalendarReferenceTypeKnowledge("课程章节"),
        ClassCalendarReferenceTypeResource("教学资源"),
        ClassCalendarReferenceTypeDiscuss("讨论"),
        ClassCalendarReferenceTypeAnswer("答疑"),
        ClassCalendarReferenceTypeWork("作业");

        private ClassCalendarReferenceType(String value) {
            this._value = value;
        }

        private String _value;

        /**
         * Exact, case-sensitive match against the label given to each constant. A null or unknown
         * label gives null, so callers must handle that.
         */
        public static ClassCalendarReferenceType newInstance(String value) {
            for (ClassCalendarReferenceType v : values()) {
                if (v._value.equals(value)) {
                    return v;
                }
            }
            return null;
        }
    }

    public static class ClassCalendarReference {
        public String id;
        public String name;
        public ClassCalendarReferenceType type;
    }
}
