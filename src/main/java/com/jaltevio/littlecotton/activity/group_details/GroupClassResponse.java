package com.jaltevio.littlecotton.activity.group_details;

import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.net.ApiResponse;

/**
 * Reply of class/group/get: one child group with its subjects.
 */
public class GroupClassResponse extends ApiResponse {

    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
