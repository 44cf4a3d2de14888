/*
 * Holds one subscription plan as eight strings set only by the constructor and read back through
 * one getter each. Values stay text as given, so an amount such as "350" comes back as that string
 * and any arithmetic or formatting is left to the caller.
 */
package ke.co.hlctv.hlctv.pojo;

public class SubCat {
    private String subCatUid;
    private String catName;
    private String catDesc;
    private String subAmount;
    private String duration;
    private String number;
    private String rating;
    private String dateAdded;

    /**
     * Every parameter is a String, so swapping two arguments, such as subAmount and duration,
     * still compiles but stores each value under the other's getter.
     */
    public SubCat(String subCatUid, String catName, String catDesc, String subAmount, String duration, String number, String rating, String dateAdded) {
        this.subCatUid = subCatUid;
        this.catName = catName;
        this.catDesc = catDesc;
        this.subAmount = subAmount;
        this.duration = duration;
        this.number = number;
        this.rating = rating;
        this.dateAdded = dateAdded;
    }

    public String getSubCatUid() {
        return subCatUid;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatDesc() {
        return catDesc;
    }

    public String getSubAmount() {
        return subAmount;
    }

    public String getDuration() {
        return duration;
    }

    public String getNumber() {
        return number;
    }

    public String getRating() {
        return rating;
    }

    public String getDateAdded() {
        return dateAdded;
    }
}
