package com.ralvolix.pm.agora_rtc.utils;

import java.util.Random;

/**
 * Palette (opaque ARGB colours) that live-room chat messages pick their colour from.
 */
public class MessageUtil {

    public static final Random RANDOM = new Random();

    public static final int[] COLOR_ARRAY = {
            0xFFFF8C00,
            0xFF1E90FF,
            0xFF32CD32,
            0xFFDA70D6,
            0xFFFF6347,
            0xFF20B2AA
    };
}
