/*
 * Holds the parsed class-progress reply, in which the subject rows sit two levels down, under
 * classSubjectsMakingSchedule and then items. Each row carries a subject ID and name plus the
 * needed and filled media counts. The adapter and activity compare those counts to pick a state
 * and to decide whether a tap opens the subject.
 */
package com.jaltevio.littlecotton.activity.class_schedule;

import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

public class ClassScheduleResponse extends ApiResponse {

    private ClassSubjectsMakingSchedule classSubjectsMakingSchedule;

    public ClassSubjectsMakingSchedule getClassSubjectsMakingSchedule() {
        return classSubjectsMakingSchedule;
    }

    public void setClassSubjectsMakingSchedule(ClassSubjectsMakingSchedule classSubjectsMakingSchedule) {
        this.classSubjectsMakingSchedule = classSubjectsMakingSchedule;
    }

    /**
     * Wrapper whose items list is the one the view model publishes as is.
     */
    public class ClassSubjectsMakingSchedule {
        private List<ClassSchedule> items;

        public List<ClassSchedule> getItems() {
            return items;
        }

        public void setItems(List<ClassSchedule> items) {
            this.items = items;
        }
    }

    /**
     * One subject row; its fields are private, so code outside reads them only through the getters
     * below.
     */
    public class ClassSchedule {

        private String subjectID;
        private String subjectName;
        /**
         * The counts are boxed Integers, so missing values stay null. Callers compare them with ==
         * and <, which unbox them, so the getters give a missing count as 0.
         */
        private Integer neededMediaCount;
        private Integer filledMediaCount;

        public String getSubjectID() {
            return subjectID;
        }

        public void setSubjectID(String subjectID) {
            this.subjectID = subjectID;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public Integer getNeededMediaCount() {
            // For example, a reply without neededMediaCount gives 0, and a row with both counts
            // missing compares 0 with 0.
            return neededMediaCount == null ? 0 : neededMediaCount;
        }

        public void setNeededMediaCount(Integer neededMediaCount) {
            this.neededMediaCount = neededMediaCount;
        }

        public Integer getFilledMediaCount() {
            return filledMediaCount == null ? 0 : filledMediaCount;
        }

        public void setFilledMediaCount(Integer filledMediaCount) {
            this.filledMediaCount = filledMediaCount;
        }
    }
}
