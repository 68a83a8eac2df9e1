/*
 * Carries the children list of a class on top of the ApiResponse envelope; children stays null
 * when the reply omits it.
 */
package com.jaltevio.littlecotton.activity.group_details;

import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * Reply of class/child/list: the children of a class.
 */
public class ChildrenResponse extends ApiResponse {

    private List<Child> children;

    public List<Child> getChildren() {
        return children;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }
}
