package com.jaltevio.littlecotton.fragment.circle;

import com.jaltevio.littlecotton.entity.Dynamic;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * One page of circle dynamics; lastID is the cursor of the next page.
 */
public class CircleDynamicResponse extends ApiResponse {

    private String lastID;
    private List<Dynamic> dynamics;

    public String getLastID() {
        return lastID;
    }

    public void setLastID(String lastID) {
        this.lastID = lastID;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<Dynamic> dynamics) {
        this.dynamics = dynamics;
    }
}
