package com.jaltevio.littlecotton.fragment.circle;

import com.jaltevio.littlecotton.entity.Subject;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * Reply of circle/list: the classes (circles) of the user. The list and the chosen circle are kept
 * as JSON in SP "xmh" ("xmh_circle_list", "xmh_circle").
 */
public class CircleResponse extends ApiResponse {

    private List<Circle> circles;

    public List<Circle> getCircles() {
        return circles;
    }

    public void setCircles(List<Circle> circles) {
        this.circles = circles;
    }

    /**
     * A class circle. circleID "all" is the client's pseudo circle for the whole school; type is the
     * user's role in it (roleType).
     */
    public class Circle {

        private String circleID;
        private String name;
        private String avatar;
        private String schoolID;
        private int type;
        private boolean supportOrder;
        private List<Subject> subjects;

        public Circle(String circleID) {
            this.circleID = circleID;
        }

        public String getCircleID() {
            return circleID;
        }

        public void setCircleID(String circleID) {
            this.circleID = circleID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSchoolID() {
            return schoolID;
        }

        public void setSchoolID(String schoolID) {
            this.schoolID = schoolID;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSupportOrder() {
            return supportOrder;
        }

        public void setSupportOrder(boolean supportOrder) {
            this.supportOrder = supportOrder;
        }

        public List<Subject> getSubjects() {
            return subjects;
        }

        public void setSubjects(List<Subject> subjects) {
            this.subjects = subjects;
        }
    }
}
