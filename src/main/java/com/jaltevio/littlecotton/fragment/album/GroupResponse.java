package com.jaltevio.littlecotton.fragment.album;

import com.jaltevio.littlecotton.entity.Group;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of class/group/list: the child groups of a class. The list is never null, since AlbumVM
 * appends to it.
 */
public class GroupResponse extends ApiResponse {

    private List<Group> groups = new ArrayList<>();

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
