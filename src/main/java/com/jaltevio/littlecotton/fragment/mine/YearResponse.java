/*
 * Response body for the year request. It adds the historySemesters list of SemesterBean entries to
 * whatever ApiResponse carries. The list stays null until it is set.
 */
package com.jaltevio.littlecotton.fragment.mine;

import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

public class YearResponse extends ApiResponse {
    public List<SemesterBean> getHistorySemesters() {
        return historySemesters;
    }

    public void setHistorySemesters(List<SemesterBean> historySemesters) {
        this.historySemesters = historySemesters;
    }

    private List<SemesterBean> historySemesters;
}
