// Stand-in for firebase-database (not served): push keys. 8 characters of the time in milliseconds, then 12
// random ones; within one millisecond the random part counts up, so keys sort in creation order and never repeat.
package com.google.firebase.database;

import java.security.SecureRandom;

final class PushIds {
    private PushIds() {
    }

    private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastTime;
    private static final int[] lastRandom = new int[12];

    static synchronized String next() {
        long now = Math.max(System.currentTimeMillis(), lastTime);
        if (now == lastTime) {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i < 0) {
                now++;
                for (int j = 0; j < 12; j++) lastRandom[j] = RANDOM.nextInt(64);
            } else {
                lastRandom[i]++;
            }
        } else {
            for (int j = 0; j < 12; j++) lastRandom[j] = RANDOM.nextInt(64);
        }
        lastTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = CHARS.charAt(lastRandom[i]);
        return new String(key);
    }
}
