/*
 * Checks Controls' time-text and seek-bar arithmetic with plain JUnit, without an Android host.
 */
package com.wellavio.downloader.music.mp3.songs;

import static org.junit.Assert.assertEquals;

import com.wellavio.downloader.music.mp3.songs.AudioPlayer.Controls;

import org.junit.Test;

public class ControlsTest {

    @Test
    public void timerTextUnderAMinuteMinutesAndHours() {
        assertEquals("0:00", Controls.milliSecondsToTimer(0));
        // 59999 ms floors to 59 s, so the minute has not yet rolled over.
        assertEquals("0:59", Controls.milliSecondsToTimer(59999));
        assertEquals("1:05", Controls.milliSecondsToTimer(65000));
        assertEquals("1:02:03", Controls.milliSecondsToTimer(3723000));
    }

    @Test
    public void seekBarPositionAndTimeConvertBothWays() {
        assertEquals(25, Controls.getProgressPercentage(45000, 180000));
        assertEquals(0, Controls.getProgressPercentage(0, 0));
        assertEquals(90000, Controls.progressToTimer(50, 180000));
        // 100 times 36000000, ten hours, is 3.6 billion, past int range; the widening to long
        // keeps the result exact.
        assertEquals(36000000, Controls.progressToTimer(100, 36000000));
    }
}
