package com.jaltevio.littlecotton.fragment.family;

import com.jaltevio.littlecotton.entity.Resource;

import java.util.List;

/**
 * One day of the family album: the yyyy-MM-dd date and the resources uploaded on it.
 */
public class FamilyBean {

    private String time;
    private List<Resource> resources;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }
}
