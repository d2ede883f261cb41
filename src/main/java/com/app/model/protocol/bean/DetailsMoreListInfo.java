package com.app.model.protocol.bean;

import java.util.List;

/**
 * What the "more" list screen of a profile shows: which list (info_type, one of the PAGE_GOTO
 * values), whose profile (uid) and the lists themselves.
 */
public class DetailsMoreListInfo {
    public static final int PAGE_GOTO_MEDAL = 1;
    public static final int PAGE_GOTO_DECORATION = 2;
    public static final int PAGE_GOTO_GIRT = 3;
    public static final int PAGE_GOTO_ALBUM = 4;

    public int info_type;
    public int uid;
    public List<AlbumB> phototInfoBList;
    public List<MedalsInfoB> medalsInfoBList;
    public List<OrnamentInfoB> ornamentInfoBList;
    public List<UserCarGift> userCarGiftList;
}
