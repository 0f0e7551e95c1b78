/*
 * A pair of strings, an id and a value, set once by the constructor and only read after that.
 */
package net.zalvetix.ltf;

public class SelectItem {

    private String id;

    private String value;

    public SelectItem(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
