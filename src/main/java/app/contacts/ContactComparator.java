/*
 * Orders contacts so that sort letters made of exactly one uppercase A–Z letter come first, in
 * alphabetical order. All other sort letters go after them and count as equal among themselves.
 */
package app.contacts;

import java.util.Comparator;

public class ContactComparator implements Comparator<ContactSortModel> {

    @Override
    public int compare(ContactSortModel o1, ContactSortModel o2) {
        if(o1.getSortLetters().matches("[A-Z]")){
            if(o2.getSortLetters().matches("[A-Z]")){
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }else{
                return -1;
            }
        }else{
            return o2.getSortLetters().matches("[A-Z]") ? 1 : 0;
        }
    }

}
