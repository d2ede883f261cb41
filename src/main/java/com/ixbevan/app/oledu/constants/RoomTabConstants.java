/*
 * Defines three room-tab titles and three lowercase tab codes as separate strings, plus two empty
 * source-only annotations, TabDef and SourceDef.
 */
package com.ixbevan.app.oledu.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RoomTabConstants {

    @Retention(RetentionPolicy.SOURCE)
    @interface TabDef{}

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceDef{}


    String TAB_FIRST = "热门";
    String TAB_SECOND = "新秀";
    String TAB_THIRD = "感兴趣的";

    String TAB_CODE_HOT="hot";
    String TAB_CODE_STAR="star";
    String TAB_CODE_RECOMMEND="recommend";


}
