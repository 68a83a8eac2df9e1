/*
 * Carries the subjects of a class on top of the ApiResponse envelope; subjects stays null when the
 * reply omits it, so check it before use.
 */
package com.jaltevio.littlecotton.activity.group_details;

import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * Reply of subject/list: the subjects of a class.
 */
public class SubjectResponse extends ApiResponse {

    private List<Subject> subjects;

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }
}
