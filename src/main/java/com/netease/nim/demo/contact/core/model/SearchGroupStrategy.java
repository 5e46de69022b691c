/*
 * Maps item kinds to two fixed group ids, teams first and message sessions second, and returns
 * null for any other kind, which ContactDataList treats as leaving the item out.
 */
package com.netease.nim.demo.contact.core.model;

import com.netease.nim.demo.contact.core.item.AbsContactItem;
import com.netease.nim.demo.contact.core.item.ItemTypes;

/**
 * Groups search results by kind: teams under "TEAM", sessions with matching messages under
 * "MSG".
 */
public class SearchGroupStrategy extends ContactGroupStrategy {

    public static final String GROUP_TEAM = "TEAM";
    public static final String GROUP_MSG = "MSG";

    @Override
    public String belongs(AbsContactItem item) {
        switch (item.getItemType()) {
            case ItemTypes.TEAM:
                return GROUP_TEAM;
            case ItemTypes.MSG:
                return GROUP_MSG;
            default:
                return null;
        }
    }

    @Override
    public String[] groupIds() {
        // Builds a new array on each call, and this order becomes the order of the groups in
        // groupMap.
        return new String[]{GROUP_TEAM, GROUP_MSG};
    }
}
