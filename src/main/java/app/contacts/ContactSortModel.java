/*
 * Plain holder for a contact's id, display name and sort letters. The sort letters drive both
 * ContactComparator's ordering and ContactAdapter's section lookups, which read their first
 * character.
 */
package app.contacts;

public class ContactSortModel {

    private String name;
    private String id;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Builds a debug string from all three fields; a null field prints as "null".
     */
    @Override
    public String toString() {
        return "ContactSortModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
