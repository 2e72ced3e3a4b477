package com.obvizo.v2.data;

public class SettingsConstants {

    /**
     * Templates of the sections (lists) and of their detail screens.
     */
    public enum TemplateType {
        /**
         * Constant names are matched against settings.json after upper-casing, so renaming a
         * constant breaks any settings that use the old name.
         */
        ARTICLE_LIST_CLASSIC, ARTICLE_LIST_GRID, PHOTO_LIST_INSTAGRAM, PHOTO_LIST_PINTEREST,
        MAP_LIST_CLASSIC, MAP_LIST_GRID, TWITTER_LIST_PHOTO, FACEBOOK_LIST_COVER, CHAT_LIST_CLASSIC, PROFILE,
        ARTICLE_DETAIL_CLASSIC, ARTICLE_DETAIL_TOOLBARUP, ARTICLE_DETAIL_TOOLBAR_SWIPE, ARTICLE_DETAIL_TOOLBAR_ANDROID,
        TWITTER_DETAIL_CLASSIC
    }

    /**
     * NONE is what a section gets when it gives no categories template.
     */
    public enum CategoryTemplate {
        NONE, CIRCLEBAND, PAGER, DROPDOWN
    }

    public enum ModuleType {
        CHAT
    }

    public enum ProfileFieldType {
        NAME, LOCATION, DESCRIPTION, TEXT
    }

    /**
     * How the navbar behaves when the list under it scrolls.
     */
    public enum NavbarEffect {
        /**
         * NONE is what a section gets when it gives no navbar effect.
         */
        NONE, HIDE_ON_SCROLL
    }
}
