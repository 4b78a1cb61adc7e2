// Stand-in for the EaseUI kit's EaseEmojiconGroupEntity: a group of emojis added to the input menu.
package com.hyphenate.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {
    private final List<EaseEmojicon> emojiconList;

    public EaseEmojiconGroupEntity(List<EaseEmojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }
}
