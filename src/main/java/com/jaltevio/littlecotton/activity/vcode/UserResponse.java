package com.jaltevio.littlecotton.activity.vcode;

import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.net.ApiResponse;

/**
 * Reply of user/get and the WeChat login: the signed-in user.
 */
public class UserResponse extends ApiResponse {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
