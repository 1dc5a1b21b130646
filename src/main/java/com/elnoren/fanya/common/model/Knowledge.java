package com.elnoren.fanya.common.model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 一个章节，layer 1为部分，2为章，更深为节
 */
public class Knowledge extends BaseGearBean {
	private static final long serialVersionUID = 2406917025738417785L;

	public String name;
	public String label;
	public int layer;
	public String parentnodeid;
	public int indexorder;
	/** 老师设置的开放状态：open、task、close、time */
	public String status;

	public int clickcount;
	public int jobUnfinishedCount;
	/** 在课程显示顺序中的位置 */
	public int listPosition;

	public Knowledge parentKnowledge;
	public ArrayList<Knowledge> childList = new ArrayList<Knowledge>();
	/** 章节的卡片，按cardorder排序 */
	public ArrayList<Card> cardList = new ArrayList<Card>();

	private KnowledgeShowStatus showStatus = KnowledgeShowStatus.OPEN;

	public KnowledgeShowStatus getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(KnowledgeShowStatus showStatus) {
		this.showStatus = showStatus;
	}

	@Override
	public void parseJsonData() {
		ArrayList<Card> cards = new Gear<Card>(Card.class).getBeanListFromJson(getJsonData(), "card");
		if (cards != null) {
			Collections.sort(cards);
			cardList = cards;
		}
	}

	@Override
	public String appendUrlParms() {
		Gear<Card> gearCard = new Gear<Card>(Card.class);
		return ",card.fields(" + gearCard.getBaseUrlParms(true) + ")";
	}
}
