/*
 * Stand-in for the one-tap sign-in SDK's look of its authorisation page
 * (com.geetest.onelogin.config.OneLoginThemeConfig): the builder keeps every value it is given under
 * the name of its setter; build() checks that the texts the page cannot do without are present.
 */
package com.geetest.onelogin.config;

import android.graphics.Typeface;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OneLoginThemeConfig {

    private final Map<String, List<Object>> mValues;

    private OneLoginThemeConfig(Map<String, List<Object>> values) {
        mValues = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static class Builder {
        private final Map<String, List<Object>> mValues = new LinkedHashMap<>();

        private Builder put(String name, Object... values) {
            mValues.put(name, Arrays.asList(values));
            return this;
        }

        public Builder setAuthBGImgPath(String imgPath) {
            return put("AuthBGImgPath", imgPath);
        }

        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean lightColor) {
            return put("StatusBar", color, style, lightColor);
        }

        public Builder setAuthNavReturnImgView(String imgPath, int width, int height, boolean hidden, int offsetX) {
            return put("AuthNavReturnImgView", imgPath, width, height, hidden, offsetX);
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return put("NumberView", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogoImgView(String imgPath, int width, int height, boolean hidden, int offsetY,
                                      int offsetBottomY, int offsetX) {
            return put("LogoImgView", imgPath, width, height, hidden, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnLayout(String checkedImgPath, String uncheckedImgPath, int width, int height,
                                       int offsetY, int offsetBottomY, int offsetX) {
            return put("LogBtnLayout", checkedImgPath, uncheckedImgPath, width, height, offsetY, offsetBottomY, offsetX);
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return put("LogBtnTextView", text, color, size);
        }

        public Builder setLogBtnLoadingView(String imgPath, int width, int height, int offsetRightX) {
            return put("LogBtnLoadingView", imgPath, width, height, offsetRightX);
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY,
                                     int offsetBottomY, int offsetX) {
            return put("SwitchView", text, color, size, hidden, offsetY, offsetBottomY, offsetX);
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return put("SloganView", color, size, offsetY, offsetBottomY, offsetX);
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean isUseNormalWebActivity) {
            return put("PrivacyLayout", width, offsetY, offsetBottomY, offsetX, isUseNormalWebActivity);
        }

        public Builder setPrivacyCheckBox(String uncheckedImgPath, String checkedImgPath, boolean isChecked,
                                          int width, int height, int offsetY) {
            return put("PrivacyCheckBox", uncheckedImgPath, checkedImgPath, isChecked, width, height, offsetY);
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return put("PrivacyClauseView", baseColor, clauseColor, size);
        }

        public Builder setPrivacyClauseViewTypeface(Typeface baseTypeface, Typeface clauseTypeface) {
            return put("PrivacyClauseViewTypeface", baseTypeface, clauseTypeface);
        }

        /**
         * The agreement line as 16 strings: four clauses of (text before, clause name, clause url,
         * text after).
         */
        public Builder setPrivacyClauseTextStrings(String... texts) {
            if (texts.length != 16) {
                throw new IllegalArgumentException("setPrivacyClauseTextStrings takes 16 strings, got " + texts.length);
            }
            return put("PrivacyClauseTextStrings", (Object[]) texts);
        }

        public Builder setPrivacyAddFrenchQuotes(boolean addFrenchQuotes) {
            return put("PrivacyAddFrenchQuotes", addFrenchQuotes);
        }

        public Builder setProtocolShakeStyle(ProtocolShakeStyle style) {
            return put("ProtocolShakeStyle", style);
        }

        public OneLoginThemeConfig build() {
            List<Object> button = mValues.get("LogBtnTextView");
            if (button != null && (button.get(0) == null || ((String) button.get(0)).isEmpty())) {
                throw new IllegalStateException("the login button needs a text");
            }
            return new OneLoginThemeConfig(mValues);
        }
    }
}
