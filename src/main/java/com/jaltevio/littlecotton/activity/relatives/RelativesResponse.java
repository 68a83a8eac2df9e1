package com.jaltevio.littlecotton.activity.relatives;

import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.net.ApiResponse;

/**
 * Reply of family/get: one family with its parents.
 */
public class RelativesResponse extends ApiResponse {

    private Family family;

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
