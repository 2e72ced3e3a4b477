/*
 * Reads the app's configuration from a JSON asset, parsed once and kept for the process, and
 * exposes it as typed static getters. Top-level getters read keys of the root object directly,
 * while per-section getters find the section by its "id" in the "sections" array and, through
 * value(), fall back to the root "defaults" object for a key the section lacks. Private helpers
 * then turn that raw value into a string, a color int, an int, a float, a boolean, a pixel margin
 * or an enum constant, each with its own result for a missing key. Subsection and profile-field
 * getters read their own arrays from the section only, with no defaults.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's settings, read once from assets/settings.json. A section's key that the section does
 * not give is taken from "defaults".
 */
public class Settings {

    /**
     * Parsed root object; null until the first settings() call succeeds, then never replaced.
     */
    private static JSONObject sSettings;

    /**
     * Lazily reads and parses the asset on first use; synchronized so concurrent first calls parse
     * it once and every caller shares the same object.
     */
    private static synchronized JSONObject settings() {
        if (sSettings == null) {
            try (InputStream in = GBApplication.getInstance().getAssets().open("settings.json")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token; an empty file has no token and parses as {}.
                java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
                sSettings = new JSONObject(s.hasNext() ? s.next() : "{}");
            } catch (IOException | JSONException e) {
                // Read and parse errors become unchecked; sSettings stays null, so a later call
                // tries to read the file again.
                throw new IllegalStateException("settings.json can't be read", e);
            }
        }
        return sSettings;
    }

    /**
     * Linear search in file order: with duplicate ids the first section wins, and an unknown id
     * yields an empty object so every key falls through to the defaults.
     */
    private static JSONObject section(String sectionId) {
        JSONArray sections = settings().optJSONArray("sections");
        // The null check sits in the loop condition, so with no "sections" array the loop never
        // runs.
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject s = sections.optJSONObject(i);
            if (s.optString("id").equals(sectionId)) return s;
        }
        return new JSONObject();
    }

    private static Object value(String sectionId, String key) {
        Object v = section(sectionId).opt(key);
        // A key present in the section is used as is, even a JSON null, since opt returns the
        // non-null JSONObject.NULL for it; only an absent key is looked up in defaults.
        return v != null ? v : settings().optJSONObject("defaults").opt(key);
    }

    private static String str(String sectionId, String key) {
        Object v = value(sectionId, key);
        // A key absent everywhere gives the empty string; numbers and booleans come back as their
        // JSON text, e.g. 12 as "12".
        return v == null ? "" : v.toString();
    }

    private static int color(String sectionId, String key) {
        String v = str(sectionId, key);
        // Parses "#RRGGBB" or "#AARRGGBB" and the color names Color knows, e.g. "#FF0000" gives
        // 0xFFFF0000; empty means transparent (0), and any other text makes parseColor throw
        // IllegalArgumentException.
        return v.isEmpty() ? Color.TRANSPARENT : Color.parseColor(v);
    }

    private static int integer(String sectionId, String key) {
        Object v = value(sectionId, key);
        // Only a JSON number counts: 12.7 truncates to 12, while the string "12" or an absent key
        // gives 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static float number(String sectionId, String key) {
        Object v = value(sectionId, key);
        // Same rule as integer(): a string such as "0.5" gives 0f.
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    private static boolean bool(String sectionId, String key) {
        // Only the JSON literal true counts; the string "true", an absent key and any other value
        // give false.
        return Boolean.TRUE.equals(value(sectionId, key));
    }

    private static int margin(String sectionId, String key, boolean inPixels) {
        int dp = integer(sectionId, key);
        // Values are stored in dp; with inPixels they are scaled by the screen density and
        // rounded, e.g. 8 dp at density 2.75 gives 22 px.
        return inPixels ? Math.round(dp * GBApplication.getAppResources().getDisplayMetrics().density) : dp;
    }

    private static <T extends Enum<T>> T template(Class<T> type, String value, T fallback) {
        return value.isEmpty() ? fallback : Enum.valueOf(type, value.toUpperCase(Locale.US));
    }

    /**
     * Ids in file order with duplicates kept; GBLinksManager tests a link's section against this
     * list.
     */
    public static List<String> getSectionIds() {
        List<String> ids = new ArrayList<String>();
        JSONArray sections = settings().optJSONArray("sections");
        // An entry without an id contributes "".
        for (int i = 0; i < sections.length(); i++) ids.add(sections.optJSONObject(i).optString("id"));
        return ids;
    }

    public static boolean isSandbox() {
        // Top-level keys never consult defaults. optBoolean, unlike bool(), also accepts the
        // string "true" in any case; an absent key gives false.
        return settings().optBoolean("sandbox");
    }

    public static String getWebzineid() {
        // Absent top-level strings come back as "".
        return settings().optString("webzineid");
    }

    public static String getChatSectionId() {
        return settings().optString("chat_section_id");
    }

    public static String getChatApiUrl() {
        return settings().optString("chat_api_url");
    }

    /**
     * Matches constant names case-insensitively, so "chat" in "modules" enables CHAT; with no
     * "modules" array no module is present.
     */
    public static boolean isModulePresent(SettingsConstants.ModuleType module) {
        JSONArray modules = settings().optJSONArray("modules");
        for (int i = 0; modules != null && i < modules.length(); i++) {
            if (module.name().equalsIgnoreCase(modules.optString(i))) return true;
        }
        return false;
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
        // With no template in the section or defaults the result is null, and GBLinksManager then
        // finds no detail screen and opens the section itself.
        return template(SettingsConstants.TemplateType.class, str(sectionId, "template"), null);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId) {
        return template(SettingsConstants.TemplateType.class, str(sectionId, "detail_template"), null);
    }

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        // Unlike the two templates above, an absent key here gives NONE rather than null.
        return template(SettingsConstants.CategoryTemplate.class, str(sectionId, "categories_template"), SettingsConstants.CategoryTemplate.NONE);
    }

    public static SettingsConstants.NavbarEffect getGbsettingsSectionsNavbarEffect(String sectionId) {
        return template(SettingsConstants.NavbarEffect.class, str(sectionId, "navbar_effect"), SettingsConstants.NavbarEffect.NONE);
    }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_top", inPixels);
    }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_bottom", inPixels);
    }

    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_left", inPixels);
    }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
        return margin(sectionId, "margin_right", inPixels);
    }

    /**
     * A missing array becomes empty, so the count is 0 and subsections read as disabled.
     */
    private static JSONArray subsections(String sectionId) {
        JSONArray a = section(sectionId).optJSONArray("subsections");
        return a == null ? new JSONArray() : a;
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        return subsections(sectionId).length() > 0;
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        return subsections(sectionId).length();
    }

    /**
     * index counts from 0 in file order; title and content_url are "" when the entry lacks them.
     */
    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
        return subsections(sectionId).optJSONObject(index).optString("title");
    }

    public static String getGbsettingsSectionsSubsectionsContentUrl(String sectionId, int index) {
        return subsections(sectionId).optJSONObject(index).optString("content_url");
    }

    /**
     * Profile fields come from the section only, never from defaults; position counts from 0 in
     * file order.
     */
    private static JSONObject field(String sectionId, int position) {
        return section(sectionId).optJSONArray("fields").optJSONObject(position);
    }

    public static int getGbsettingsSectionsFieldsCount(String sectionId) {
        JSONArray fields = section(sectionId).optJSONArray("fields");
        return fields == null ? 0 : fields.length();
    }

    // articles
    public static String getFacebookNativeAdPlacementId() {
        // Ad keys are top-level and shared by every section; an absent placement id gives "".
        return settings().optString("facebook_native_ad_placement_id");
    }

    public static int getFacebookNativeAdIndex() {
        // optInt coerces: the string "3" gives 3, 3.9 gives 3, and an absent key gives 0.
        return settings().optInt("facebook_native_ad_index");
    }

    // maps

    // twitter and facebook

    // chat

    // profile
    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsFieldsType(String sectionId, int position) {
        // An absent field type gives TEXT; "location" gives LOCATION.
        return template(SettingsConstants.ProfileFieldType.class, field(sectionId, position).optString("type"), SettingsConstants.ProfileFieldType.TEXT);
    }

    public static String getGbsettingsSectionsFieldsId(String sectionId, int position) {
        return field(sectionId, position).optString("id");
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, int position) {
        return field(sectionId, position).optString("title");
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId) {
        return color(sectionId, "detail_listbackgroundcolor");
    }

    /**
     * Opacities are plain numbers, 0f when absent; no range is enforced here.
     */
    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId) {
        return number(sectionId, "detail_listbackgroundopacity");
    }

    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String sectionId) {
        return color(sectionId, "detail_post_bar_backgroundcolor");
    }

    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String sectionId) {
        return number(sectionId, "detail_post_bar_backgroundopacity");
    }

    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(String sectionId) {
        return color(sectionId, "detail_post_bar_field_backgroundcolor");
    }

    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String sectionId) {
        return str(sectionId, "detail_postbar_textfont_url");
    }

    public static int getGbsettingsSectionsDetailPostbarTextfontSize(String sectionId) {
        return integer(sectionId, "detail_postbar_textfont_size");
    }

    public static int getGbsettingsSectionsDetailPostbarTextfontColor(String sectionId) {
        return color(sectionId, "detail_postbar_textfont_color");
    }

    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionId) {
        return str(sectionId, "detail_postbar_button_font_url");
    }

    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionId) {
        return integer(sectionId, "detail_postbar_button_font_size");
    }

    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String sectionId) {
        return color(sectionId, "detail_postbar_button_font_color");
    }

    public static long getGbsettingsSectionsDetailRefreshDelay(String sectionId) {
        // The int from integer() is widened to long; an absent key gives 0.
        return integer(sectionId, "detail_refresh_delay");
    }

    public static String getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(String sectionId) {
        return str(sectionId, "navbar_buttonbackgroundtexture_image_url");
    }

    public static int getGbsettingsSectionsNavbarButtonbackgroundcolor(String sectionId) {
        return color(sectionId, "navbar_buttonbackgroundcolor");
    }

    public static float getGbsettingsSectionsNavbarButtonbackgroundopacity(String sectionId) {
        return number(sectionId, "navbar_buttonbackgroundopacity");
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionId) {
        // Both push flags are true only for the JSON literal true in the section or defaults.
        return bool(sectionId, "displayscheduledpush");
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String sectionId) {
        return bool(sectionId, "displaypushhistory");
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        // Section title, or "" when neither the section nor defaults give one.
        return str(sectionId, "title");
    }

    public static String getGbsettingsSectionsContentUrl(String sectionId) {
        return str(sectionId, "content_url");
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return color(sectionId, "listbackgroundcolor");
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        return number(sectionId, "listbackgroundopacity");
    }

    public static int getGbsettingsSectionsBordercolor(String sectionId) {
        return color(sectionId, "bordercolor");
    }

    public static int getGbsettingsSectionsBannertitlefontColor(String sectionId) {
        return color(sectionId, "bannertitlefont_color");
    }

    public static int getGbsettingsSectionsBannertitlefontSize(String sectionId) {
        return integer(sectionId, "bannertitlefont_size");
    }

    public static String getGbsettingsSectionsBannertitlefontUrl(String sectionId) {
        return str(sectionId, "bannertitlefont_url");
    }

    public static int getGbsettingsSectionsBannersubtitlefontColor(String sectionId) {
        return color(sectionId, "bannersubtitlefont_color");
    }

    public static int getGbsettingsSectionsBannersubtitlefontSize(String sectionId) {
        return integer(sectionId, "bannersubtitlefont_size");
    }

    public static String getGbsettingsSectionsBannersubtitlefontUrl(String sectionId) {
        return str(sectionId, "bannersubtitlefont_url");
    }

    public static int getGbsettingsSectionsBannerbackgroundcolor(String sectionId) {
        return color(sectionId, "bannerbackgroundcolor");
    }

    public static String getGbsettingsSectionsBannerinfosfontUrl(String sectionId) {
        return str(sectionId, "bannerinfosfont_url");
    }

    public static int getGbsettingsSectionsBannerinfosfontColor(String sectionId) {
        return color(sectionId, "bannerinfosfont_color");
    }

    public static int getGbsettingsSectionsBannerinfosfontSize(String sectionId) {
        return integer(sectionId, "bannerinfosfont_size");
    }

    public static int getGbsettingsSectionsFollowbuttoncoloroff(String sectionId) {
        return color(sectionId, "followbuttoncoloroff");
    }

    public static int getGbsettingsSectionsFollowbuttonfillcolor(String sectionId) {
        return color(sectionId, "followbuttonfillcolor");
    }

    public static int getGbsettingsSectionsFollowbuttoncoloron(String sectionId) {
        return color(sectionId, "followbuttoncoloron");
    }

    public static float getGbsettingsSectionsProfilepicradius(String sectionId) {
        return number(sectionId, "profilepicradius");
    }

    public static String getGbsettingsSectionsBannerTextfontUrl(String sectionId) {
        return str(sectionId, "banner_textfont_url");
    }

    public static int getGbsettingsSectionsBannerTextfontSize(String sectionId) {
        return integer(sectionId, "banner_textfont_size");
    }

    public static int getGbsettingsSectionsBannerTextfontColor(String sectionId) {
        return color(sectionId, "banner_textfont_color");
    }

    public static int getGbsettingsSectionsBannerBackgroundcolor(String sectionId) {
        return color(sectionId, "banner_backgroundcolor");
    }

    public static float getGbsettingsSectionsBannerBackgroundopacity(String sectionId) {
        return number(sectionId, "banner_backgroundopacity");
    }

    public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
        return str(sectionId, "subtitlefont_url");
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        return bool(sectionId, "isrtl");
    }

    public static int getGbsettingsSectionsNamefontColor(String sectionId) {
        return color(sectionId, "namefont_color");
    }

    public static int getGbsettingsSectionsTextfontColor(String sectionId) {
        return color(sectionId, "textfont_color");
    }

    public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
        return str(sectionId, "textfont_url");
    }

    public static int getGbsettingsSectionsInfosfontColor(String sectionId) {
        return color(sectionId, "infosfont_color");
    }

    public static String getGbsettingsSectionsInfosfontUrl(String sectionId) {
        return str(sectionId, "infosfont_url");
    }

    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String sectionId) {
        return color(sectionId, "writing_buttonbackgroundcolor");
    }

    public static int getGbsettingsSectionsWritingIconcolor(String sectionId) {
        return color(sectionId, "writing_iconcolor");
    }

    public static long getGbsettingsSectionsOpenChatListRefreshDelay(String sectionId) {
        return integer(sectionId, "open_chat_list_refresh_delay");
    }

    public static String getGbsettingsSectionsSearchUrl(String sectionId) {
        return str(sectionId, "search_url");
    }

    public static boolean getGbsettingsSectionsSearchEnabled(String sectionId) {
        return bool(sectionId, "search_enabled");
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        return color(sectionId, "navbar_backgroundcolor");
    }

    public static int getGbsettingsSectionsNavbarTitlefontColor(String sectionId) {
        return color(sectionId, "navbar_titlefont_color");
    }

    public static int getGbsettingsSectionsTitlefontColor(String sectionId) {
        return color(sectionId, "titlefont_color");
    }

    public static int getGbsettingsSectionsTitlefontSize(String sectionId) {
        return integer(sectionId, "titlefont_size");
    }

    public static String getGbsettingsSectionsPushsUrl(String sectionId) {
        return str(sectionId, "pushs_url");
    }
}
