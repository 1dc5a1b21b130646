/*
 * Checks how Course.calShowStatus turns each chapter's status string, unfinished job count and
 * click count into a KnowledgeShowStatus. Chapters are appended in list order and the statuses are
 * then read back by index.
 */
package com.elnoren.fanya.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elnoren.fanya.common.model.KnowledgeShowStatus.ALREADY_READ;
import static com.elnoren.fanya.common.model.KnowledgeShowStatus.JOB_NOT_OVER;
import static com.elnoren.fanya.common.model.KnowledgeShowStatus.LOCK;
import static com.elnoren.fanya.common.model.KnowledgeShowStatus.OPEN;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/**
	 * Fills only the three fields calShowStatus reads and appends the chapter, so list position
	 * equals the index that assertStatuses checks.
	 */
	private static Knowledge addChapter(Course course, String status, int unfinished, int clicks) {
		Knowledge chapter = new Knowledge();
		chapter.status = status;
		chapter.jobUnfinishedCount = unfinished;
		chapter.clickcount = clicks;
		course.chapterList.add(chapter);
		return chapter;
	}

	/**
	 * Compares only the first expected.length chapters; the message carries the index so a failure
	 * names the chapter.
	 */
	private static void assertStatuses(Course course, KnowledgeShowStatus... expected) {
		for (int i = 0; i < expected.length; i++) {
			assertEquals("chapter " + i, expected[i], course.chapterList.get(i).getShowStatus());
		}
	}

	@Test
	public void showStatusRules() {
		Course course = new Course();
		// Trace: opened with no jobs left gives ALREADY_READ; open with 2 jobs gives JOB_NOT_OVER;
		// "close" and "time" give LOCK; a clicked task with no jobs is ALREADY_READ.
		addChapter(course, "open", 0, 1);
		addChapter(course, "open", 2, 0);
		addChapter(course, "close", 0, 0);
		addChapter(course, "time", 0, 0);
		addChapter(course, "task", 0, 3);
		// A chapter already set to LOCK with an unrecognised status is expected to stay LOCK.
		addChapter(course, "other", 0, 0).setShowStatus(LOCK);
		// The task with one job left is JOB_NOT_OVER, and the open chapter after it is expected to
		// turn LOCK.
		addChapter(course, "task", 1, 1);
		addChapter(course, "open", 0, 1);
		course.calShowStatus();
		// an open chapter with jobs left does not lock the rest; an unfinished task does
		assertStatuses(course, ALREADY_READ, JOB_NOT_OVER, LOCK, LOCK, ALREADY_READ, LOCK, JOB_NOT_OVER, LOCK);

		course = new Course();
		addChapter(course, "task", 0, 0);
		addChapter(course, "open", 0, 1);
		course.calShowStatus();
		// a task chapter never opened locks the rest too
		assertStatuses(course, OPEN, LOCK);
	}

}
