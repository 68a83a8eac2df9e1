package com.jaltevio.littlecotton;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.jaltevio.littlecotton.entity.School;
import com.jaltevio.littlecotton.entity.User;
import com.jaltevio.littlecotton.fragment.circle.CircleResponse;
import com.jaltevio.littlecotton.fragment.mine.SemesterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data kept on the device between launches.
 */
public class LocalDataManager {

    /**
     * The signed-in user's choices, kept as JSON in the "xmh" preferences (cleared with the rest of
     * the store on logout / 401): the user ("xmh_user"), the chosen school ("xmh_school"), the
     * chosen school year ("xmh_school_year"), the school years offered ("xmh_school_years"), the
     * chosen circle ("xmh_circle") and the circle list ("xmh_circle_list").
     */
    public static class UserDataManager {

        private static final String SP_NAME = "xmh";
        private static final String KEY_USER = "xmh_user";
        private static final String KEY_SCHOOL = "xmh_school";
        private static final String KEY_SCHOOL_YEAR = "xmh_school_year";
        private static final String KEY_SCHOOL_YEARS = "xmh_school_years";
        private static final String KEY_CIRCLE = "xmh_circle";
        private static final String KEY_CIRCLE_LIST = "xmh_circle_list";

        /**
         * The signed-in user, or null before login.
         */
        public static User getUser() {
            String json = SPUtils.getInstance(SP_NAME).getString(KEY_USER);
            return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, User.class);
        }

        /**
         * The chosen school; until one is chosen, the user's first school; null when the user has
         * none.
         */
        public static School getSchool() {
            String json = SPUtils.getInstance(SP_NAME).getString(KEY_SCHOOL);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtils.fromJson(json, School.class);
            }
            User user = getUser();
            if (user == null || user.getSchools() == null || user.getSchools().isEmpty()) {
                return null;
            }
            return user.getSchools().get(0);
        }

        public static void setSchool(School school) {
            put(KEY_SCHOOL, school);
        }

        /**
         * The chosen school year; until one is chosen, the first (current) of the stored years;
         * null when none are stored.
         */
        public static SemesterBean getSchoolYear() {
            String json = SPUtils.getInstance(SP_NAME).getString(KEY_SCHOOL_YEAR);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtils.fromJson(json, SemesterBean.class);
            }
            List<SemesterBean> years = getSchoolYears();
            return years.isEmpty() ? null : years.get(0);
        }

        public static void setSchoolYear(SemesterBean schoolYear) {
            put(KEY_SCHOOL_YEAR, schoolYear);
        }

        /**
         * The school years offered, the current one first; empty when none are stored.
         */
        public static List<SemesterBean> getSchoolYears() {
            String json = SPUtils.getInstance(SP_NAME).getString(KEY_SCHOOL_YEARS);
            List<SemesterBean> years = TextUtils.isEmpty(json) ? null
                    : GsonUtils.fromJson(json, new TypeToken<List<SemesterBean>>() {
            }.getType());
            return years == null ? new ArrayList<>() : years;
        }

        public static void setSchoolYears(List<SemesterBean> schoolYears) {
            put(KEY_SCHOOL_YEARS, schoolYears);
        }

        public static void setCircle(CircleResponse.Circle circle) {
            put(KEY_CIRCLE, circle);
        }

        public static void setCircleList(List<CircleResponse.Circle> circleList) {
            put(KEY_CIRCLE_LIST, circleList);
        }

        /**
         * Stores value as JSON; null removes the key, so readers find nothing stored.
         */
        private static void put(String key, Object value) {
            if (value == null) {
                SPUtils.getInstance(SP_NAME).remove(key);
            } else {
                SPUtils.getInstance(SP_NAME).put(key, GsonUtils.toJson(value));
            }
        }
    }
}
