/*
 * Adds the families list to ApiResponse; unlike GroupResponse's list it starts null, so a reply
 * without the key leaves getFamilies() returning null.
 */
package com.jaltevio.littlecotton.fragment.family;

import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * Reply of family/list: the user's families.
 */
public class FamilyResponse extends ApiResponse {

    private List<Family> families;

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }
}
