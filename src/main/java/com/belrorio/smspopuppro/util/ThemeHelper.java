/*
 * Checks a theme color name against a fixed list of palette names and falls back to red.
 */
package com.belrorio.smspopuppro.util;

import android.content.Context;

public class ThemeHelper {
    public static final String getThemePrimaryColor(Context context, String color) {
        String currentColor;
        if (color == null) color = "";
        switch (color) {
            case "red":
            case "pink":
            case "purple":
            case "deep_purple":
            case "indigo":
            case "blue":
            case "light_blue":
            case "cyan":
            case "teal":
            case "green":
            case "light_green":
            case "lime":
            case "amber":
            case "orange":
            case "deep_orange":
            case "brown":
            case "grey":
            case "blue_grey":
                currentColor = color;
                break;
            default:
                // An unknown name, including null (treated as ""), makes this overwrite
                // popup_theme_primary_color in the "preferences" file with "red", so later reads
                // get a listed value. Listed names are returned unchanged.
                Globals.savePreferences(
                        "popup_theme_primary_color",
                        "red",
                        "preferences",
                        context,
                        "red"
                );
                currentColor = "red";
        }
        return currentColor;
    }
}
