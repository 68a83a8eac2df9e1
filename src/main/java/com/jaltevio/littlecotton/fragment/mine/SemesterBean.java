/*
 * Holds one semester entry from the year history: a display label plus the school year and the
 * semester. All three are strings, read and written through plain getters and setters.
 */
package com.jaltevio.littlecotton.fragment.mine;

public class SemesterBean {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSchoolSemester() {
        return schoolSemester;
    }

    public void setSchoolSemester(String schoolSemester) {
        this.schoolSemester = schoolSemester;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    private String schoolYear;
    private String schoolSemester;
}
