/*
 * Orders pinyin keys by their upper-cased first character only. A–Z keys come first, ordered by
 * char code, and all other keys come after them, also by char code; for example "b…" sorts after
 * "A…" since 66 − 65 > 0. An empty string makes charAt(0) throw.
 */
package com.dalrilio.contacts.weixinContactView;

import java.util.Comparator;

public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        boolean isDigit1 = true;
        boolean isDigit2 = true;
        int i1 = ("" + o1.charAt(0)).toUpperCase().hashCode();
        int i2 = ("" + o2.charAt(0)).toUpperCase().hashCode();
        if (i1 >= "A".hashCode() && i1 <= "Z".hashCode()) {
            isDigit1 = false;
        }
        if (i2 >= "A".hashCode() && i2 <= "Z".hashCode()) {
            isDigit2 = false;
        }
        if (isDigit1 && !isDigit2) {
            return 1;
        } else if (!isDigit1 && isDigit2) {
            return -1;
        } else {
            return i1 - i2;
        }
    }
}
