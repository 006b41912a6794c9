/*
 * Serializable holder for an update-check result: a flag for whether a newer APK exists, a URL
 * string and description text. The fields start as false and null until the setters are called,
 * and nothing is validated.
 */
package nearby.ddzuqin.com.nearby_course.model;

import java.io.Serializable;

/**
 * 检查apk版本更新信息
 */
public class ClientInfo implements Serializable {

    /**
     * 是否有新的apk版本更新
     */
    private boolean isNewVersion;
    private String appUrl;
    private String description;

    public boolean isNewVersion() {
        return this.isNewVersion;
    }

    public String getAppUrl() {
        return this.appUrl;
    }

    public String getDescription() {
        return this.description;
    }


    public void setNewVersion(boolean newVersion) {
        this.isNewVersion = newVersion;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
