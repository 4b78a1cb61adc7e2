/*
 * Builds one emoji group from the 56 code points in the range. Character.toChars is needed because
 * these lie above U+FFFF, so each becomes a two-char UTF-16 string.
 */
package cn.selnelix.app.hx.domain;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例表情组：Unicode 表情 U+1F600 到 U+1F637
 */
public class EmojiconExampleGroupData {

    public static EaseEmojiconGroupEntity getData() {
        List<EaseEmojicon> emojicons = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F637; codePoint++) {
            emojicons.add(new EaseEmojicon(new String(Character.toChars(codePoint))));
        }
        return new EaseEmojiconGroupEntity(emojicons);
    }
}
