/*
 * Base for beans that keep their raw JSON as a string and fill their own fields from it.
 * Subclasses override parseJsonData to read nested data and appendUrlParms to add sub-field
 * selectors to a request URL. The base versions do nothing and return an empty string.
 */
package com.elnoren.fanya.common.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gear模式构建的基础Bean 之后请从该类继承!
 */
public abstract class BaseGearBean implements Serializable {
    private static final long serialVersionUID = -7655597572876751972L;

    public String id;

    protected String jsonData;

    public JSONObject getJsonData() {
        try {
            // Parses the stored string again on each call, so callers get a fresh object.
            // Malformed JSON is printed and gives null.
            return new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setJsonData(JSONObject jsonObj) {
        // Stores the text form of the object; a null argument throws NullPointerException.
        this.setJsonData(jsonObj.toString());
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * json数据解析到变量的转化方法
     */
    public void parseJsonData() {

    }

    /**
     * 附加在跟url后的参数
     */
    public String appendUrlParms() {
        return "";
    }

    @Override
    public String toString() {
        // Gives back the raw JSON string, which is null until one has been set.
        return jsonData;
    }
}
