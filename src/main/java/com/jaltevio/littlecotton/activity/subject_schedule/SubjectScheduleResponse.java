/*
 * Mirrors the nested reply: the response holds ClassSubjectChildAlbums, which holds the items.
 * Each item pairs a Child with a group flag and a missing-media count. Reaching an item takes a
 * null check at each of the two levels.
 */
package com.jaltevio.littlecotton.activity.subject_schedule;

import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * The children's albums of one subject, at classSubjectChildAlbums.items.
 */
public class SubjectScheduleResponse extends ApiResponse {

    private ClassSubjectChildAlbums classSubjectChildAlbums;

    public ClassSubjectChildAlbums getClassSubjectChildAlbums() {
        return classSubjectChildAlbums;
    }

    public void setClassSubjectChildAlbums(ClassSubjectChildAlbums classSubjectChildAlbums) {
        this.classSubjectChildAlbums = classSubjectChildAlbums;
    }

    /**
     * A wrapper object whose only content is the items list.
     */
    public class ClassSubjectChildAlbums {

        private List<ClassSubjectChildAlbumsItem> items;

        public List<ClassSubjectChildAlbumsItem> getItems() {
            return items;
        }

        public void setItems(List<ClassSubjectChildAlbumsItem> items) {
            this.items = items;
        }
    }

    /**
     * group tells whether the child has a named group yet; missingMediaCount is shown as given.
     */
    public class ClassSubjectChildAlbumsItem {

        /**
         * Reads as false when the field is missing.
         */
        private boolean group;
        private Child child;
        /**
         * Kept as a string, so it is displayed without parsing.
         */
        private String missingMediaCount;

        public boolean getGroup() {
            return group;
        }

        public void setGroup(boolean group) {
            this.group = group;
        }

        public Child getChild() {
            return child;
        }

        public void setChild(Child child) {
            this.child = child;
        }

        public String getMissingMediaCount() {
            return missingMediaCount;
        }

        public void setMissingMediaCount(String missingMediaCount) {
            this.missingMediaCount = missingMediaCount;
        }
    }
}
