/*
 * Holds one video's record as plain strings plus a favourite flag, with a getter and setter per
 * field and no validation or conversion. The adapters in this program read its title, short
 * description and URL to fill list rows and thumbnails. It implements Serializable, so a whole
 * instance can be written and read back with Java serialization.
 */
package ke.co.hlctv.hlctv.pojo;

import java.io.Serializable;

/**
 * Any field may be null, and nothing here checks or parses values, so dateAdded stays whatever
 * text it was given.
 */
public class Video implements Serializable {
    private String videoUid;
    private String newsCatId;
    private String videoUrl;
    private String displayName;
    private String title;
    private String shortDesc;
    private String longDesc;
    /**
     * Stays false unless it is set through the full constructor or setFav; its accessors are named
     * isFav and setFav rather than in getter style.
     */
    private boolean isFav;
    private String dateAdded;

    /**
     * Leaves every string null and isFav false, for code that fills the object through setters.
     */
    public Video() {
    }

    public Video(String videoUid, String newsCatId, String videoUrl, String displayName, String title, String shortDesc, String longDesc, boolean isFav, String dateAdded) {
        this.videoUid = videoUid;
        this.newsCatId = newsCatId;
        this.videoUrl = videoUrl;
        this.displayName = displayName;
        this.title = title;
        this.shortDesc = shortDesc;
        this.longDesc = longDesc;
        this.isFav = isFav;
        this.dateAdded = dateAdded;
    }

    public String getVideoUid() {
        return videoUid;
    }

    public void setVideoUid(String videoUid) {
        this.videoUid = videoUid;
    }

    public String getNewsCatId() {
        return newsCatId;
    }

    public void setNewsCatId(String newsCatId) {
        this.newsCatId = newsCatId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }
}
