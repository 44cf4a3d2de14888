/*
 * Holds a news category as four strings set once by the constructor; only its uid and name have
 * getters, and nulls pass through unchanged.
 */
package ke.co.hlctv.hlctv.pojo;

public class NewsCat {
    private String newsCatUid;
    private String catName;
    private String description;
    private String dateAdded;

    public NewsCat(String newsCatUid, String catName, String description, String dateAdded) {
        this.newsCatUid = newsCatUid;
        this.catName = catName;
        this.description = description;
        this.dateAdded = dateAdded;
    }

    public String getNewsCatUid() {
        return newsCatUid;
    }

    public String getCatName() {
        return catName;
    }
}
