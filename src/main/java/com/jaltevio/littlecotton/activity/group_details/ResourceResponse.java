package com.jaltevio.littlecotton.activity.group_details;

import com.jaltevio.littlecotton.entity.Resource;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * One page of resources. lastID is the cursor of the next page; description is the hint some
 * lists show above the grid.
 */
public class ResourceResponse extends ApiResponse {

    private String lastID;
    private List<Resource> resources;
    private String description;

    public String getLastID() {
        return lastID;
    }

    public void setLastID(String lastID) {
        this.lastID = lastID;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
