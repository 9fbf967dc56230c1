/*
 * Clips a user list to a page-sized view.
 */
package com.selritra.paradise.util;

import com.selritra.paradise.model.UserInfo;

import java.util.List;

public class ListPager {

    public static List<UserInfo> subListSafe(List<UserInfo> orgn, int begin, int length) {
        List<UserInfo> result = null;

        // Returns null for an empty list or a begin outside 0..size. length is the exclusive end
        // index, capped at the size.
        if (orgn.size() > 0 && begin <= orgn.size() && begin >= 0) {
            result = orgn.subList(begin, length > orgn.size() ? orgn.size() : length);
        }

        return result;
    }
}
