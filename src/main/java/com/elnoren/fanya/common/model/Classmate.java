/*
 * Classmate record from the class roster, which can be turned into a lighter User.
 */
package com.elnoren.fanya.common.model;

import com.elnoren.fanya.common.http.ApiConstants;

public class Classmate extends BaseGearBean {

    private static final long serialVersionUID = -7260802275437876489L;

    public String cxid;
    public String fid;
    public int isadmin;
    public int level;
    public String passWord;
    public String userName;
    public String realName;
    public String idno;
    public int state;
    public String gender;
    public int role;
    public int module;
    public String telphone;
    public String email;
    public String majorName;
    public String className;
    public String departmentName;
    public int schoolTime;
    public String intro;
    public String prefix;
    public long lastLoginTime;
    public long registerTime;
    public int status;
    public int emailStatus;
    public String moocTeacherId;
    public String birthday;

    public User convertToUser() {
        User user = new User();
        user.id = this.cxid;
        // The avatar URL comes from cxid. For cxid "123" it is URL_MOOC_BASE + "u/28/123". Fields
        // that are not assigned here stay at their User defaults.
        user.imageurl = String.format(ApiConstants.URL_MOOC_USER_IMAGE, this.cxid);
        user.name = this.realName;
        user.email = this.email;
        user.username = this.userName;
        return user;
    }
}
