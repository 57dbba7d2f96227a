package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.github.rockerhieu.emojicon.EmojiconTextView;

/**
 * Small text helpers for server values and message text.
 */
public class TextHelper {

    /**
     * Runs of five or more digits, such as phone, QQ or WeChat numbers.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d{5,}");

    /**
     * True for null, "" and the text "null" (AppUtils.isEmpty2's rule for strings), which is what
     * ApiRequest leaves in "data" for a JSON null.
     */
    public static boolean isNullOrEmpty(String str) {
        return AppUtils.isEmpty2(str);
    }

    /**
     * null becomes "", any other text is returned as it is.
     */
    public static String trimNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * The whole number in str, or 0 when str is null or not a whole number. Example: "1712345678"
     * gives 1712345678, "12s" gives 0.
     */
    public static int parseNumber(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Drops the square brackets of a list's toString form: "[a, b]" gives "a, b".
     */
    public static String stripBrackets(String str) {
        return str.replace("[", "").replace("]", "");
    }

    /**
     * Shows a chat message's text; the view draws its emoji itself.
     */
    public static void setText(Activity activity, String text, EmojiconTextView textView) {
        textView.setText(text);
    }

    /**
     * Shows text with every run of five or more digits coloured and tappable; a tap copies that
     * number and says so. null shows as empty text. Example: "加我 12345678" makes "12345678" copyable.
     */
    public static void linkifyNumbers(final Activity activity, String text, EmojiconTextView textView) {
        SpannableString ss = new SpannableString(trimNull(text));
        Matcher matcher = NUMBER.matcher(ss);
        boolean found = false;
        while (matcher.find()) {
            final String number = matcher.group();
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ClipboardUtils.copyText(number, activity);
                    AppUtils.showToast(activity, "复制成功");
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#02cda0")), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        textView.setText(ss);
        if (found) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
