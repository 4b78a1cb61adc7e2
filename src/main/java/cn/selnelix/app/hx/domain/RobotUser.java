/*
 * Chat user for a robot whose username is lowercased before reaching EaseUser.
 */
package cn.selnelix.app.hx.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * robot user
 */
public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username.toLowerCase());
        
    }

}
