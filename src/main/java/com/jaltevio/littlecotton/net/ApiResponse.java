package com.jaltevio.littlecotton.net;

import com.jaltevio.littlecotton.entity.Child;

import java.util.List;

/**
 * The reply envelope: {"code": int, "message": String, ...payload}. code 200 is success; any other
 * code is turned into an ApiException by CommonTransformer. A 503 reply carries appVersion (forced
 * update) and a 3002 reply carries childs (the children that clash).
 */
public class ApiResponse {

    private int code;
    private String message;
    private AppVersion appVersion;
    private List<Child> childs;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public List<Child> getChilds() {
        return childs;
    }

    public void setChilds(List<Child> childs) {
        this.childs = childs;
    }

    /**
     * The newest version the server offers. compatible false means the installed version must be
     * updated.
     */
    public static class AppVersion {
        private String versionID;
        private boolean compatible;
        private String url;
        private String title;
        private String description;

        public String getVersionID() {
            return versionID;
        }

        public void setVersionID(String versionID) {
            this.versionID = versionID;
        }

        public boolean getCompatible() {
            return compatible;
        }

        public void setCompatible(boolean compatible) {
            this.compatible = compatible;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
