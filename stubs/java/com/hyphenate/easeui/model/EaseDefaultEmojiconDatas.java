/**
 * Stand-in for EaseUI (the app's patched emoji data): selects the emoji set. The stand-in shows no emoji images,
 * so there is no set to select.
 */
package com.hyphenate.easeui.model;

public class EaseDefaultEmojiconDatas {

    private EaseDefaultEmojiconDatas() {
    }

    public static void setEmojiconType(int type) {
    }
}
