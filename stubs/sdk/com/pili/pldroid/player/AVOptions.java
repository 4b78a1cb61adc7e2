// Stand-in for PLDroidPlayer's AVOptions: holds the options given; the framework MediaPlayer behind the PLMediaPlayer
// stand-in has no use for the Pili decoder's tuning keys.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
