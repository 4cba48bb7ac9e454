/*
 * Detects a shake from accelerometer events. It processes an event only when more than 100 ms have
 * passed since the last processed one, takes the change in acceleration magnitude, smooths it with
 * a decaying sum, and records the result in the circular ShakeHistory. When the smoothed change
 * exceeds 2, the history is scanned for peaks of alternating sign within the last second. Three
 * such peaks notify the listener, if one is set, after which detection pauses for 1.5 s.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {

    static class ShakeHistory {

        /**
         * timestamps and values are indexed together by slot, and a timestamp of zero marks a slot
         * with no sample.
         */
        long[] timestamps;

        float[] values;

        /**
         * index is the next slot to write, so the newest sample sits one slot before it, wrapping
         * around the end.
         */
        int index;

        int count;

        /**
         * Only the timestamps are zeroed. That is enough, because isShaking stops at the first
         * zero timestamp.
         */
        void clear() {
            index = 0;
            for (int i = 0; i < count; i++) {
                timestamps[i] = 0;
            }
        }

        void add(float value, long timestamp) {
            values[index] = value;
            timestamps[index] = timestamp;
            index = (index + 1) % count;
        }

        /**
         * Walks backwards from the newest sample. It stops at an empty slot, at a sample more than
         * 1000 ms older than timestamp, at a gap of more than 800 ms since the last counted sign
         * change, or at a gap of more than 500 ms since the last large sample.
         */
        boolean isShaking(long timestamp) {
            boolean shaking = false;
            
            
            int pos = index;
            final int th = 2;
            int shakeSeq = 0;
            int lastSeq = 1;
            long lastShakingTime = 0, shakingTime = 0;
            for (int i = 0; i < count; i++) {
                if (--pos < 0) {
                    pos = count - 1;
                }
                long sampleTime = timestamps[pos];
                if (sampleTime <= 0) {
                    break;
                }

                // 超过1秒
                if (timestamp - sampleTime > 1000) {
                    break;
                }

                // 两个抖动间隔超过 800ms
                if (lastShakingTime > 0) {
                    if(lastShakingTime - sampleTime > 800) {
                        break;
                    }
                }

                // 两次超阈值采样间隔超过 500ms
                if(shakingTime > 0) {
                    if(shakingTime - sampleTime > 500) {
                        break;
                    }
                }

                float value = values[pos];
                // Samples with |value| < 2 are skipped but do not end the walk.
                if (Math.abs(value) >= th) {
                    int seq;
                    if (value > 0) {
                        seq = 1;
                    } else {
                        seq = 0;
                    }
                    // Counts sign changes among large samples: the first large sample counts as 1,
                    // and each later one with the opposite sign adds 1. Newest-to-oldest values 3,
                    // -2.5, 2.2 reach 3 and report shaking, while 3, 2.5, -2 reach only 2.
                    if (shakeSeq == 0) {
                        shakeSeq++;
                        lastSeq = seq;
                        lastShakingTime = sampleTime;
                        
                    } else if (seq != lastSeq) {
                        shakeSeq++;
                        lastSeq = seq;
                        lastShakingTime = sampleTime;
                    }
                    if (shakeSeq >= 3) {
                        shaking = true;
                        break;
                    }
                    shakingTime = sampleTime;
                }
            }
            return shaking;
        }
    }

    public interface ShakeListener {

        void onShake();
    }

    public ShakeDetector(Context context, ShakeListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private float lastMagnitude;

    private float previousMagnitude;

    private float filteredDelta;

    private long lastSampleTime;

    private long lastShakeTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        final long timestamp = System.currentTimeMillis();
        // lastShakeTime starts at 0, so this gate is open until the first shake is reported.
        if (timestamp - lastShakeTime < 1500) {
            // 距上次触发不足1.5秒,不触发
            return;
        }
        long offset = timestamp - lastSampleTime;
        // lastSampleTime moves only when a sample is processed, so dropped events do not push the
        // next sample further out.
        if (offset > 100) {
            lastSampleTime = timestamp;

            // 取三轴加速度的模
            final float x = event.values[0];
            final float y = event.values[1];
            final float z = event.values[2];
            previousMagnitude = lastMagnitude;
            // The magnitude includes gravity, so only its change, delta, reflects movement.
            lastMagnitude = (float) Math.sqrt((x * x + y * y + z * z));
            final float delta = lastMagnitude - previousMagnitude;
            
            // 做一个低通滤波,滤掉杂波
            filteredDelta = filteredDelta * 0.9f + delta;

            Logger.debug("Shaker", offset + " " + filteredDelta + " " + x + " " + y + " " + z);

            // Every processed sample is recorded, not only the large ones, so the time gaps in the
            // history follow the sampling.
            history.add(filteredDelta, timestamp);

            // The history is scanned only when the current smoothed change exceeds 2, while
            // isShaking accepts earlier samples at >= 2.
            if (Math.abs(filteredDelta) > 2) {
                // 抖动幅度大于2
                if (history.isShaking(timestamp)) {
                    // Clearing the history keeps the same peaks from triggering again once the 1.5
                    // s pause has passed.
                    history.clear();
                    lastShakeTime = timestamp;
                    if (listener != null) {
                        listener.onShake();
                    }
                }
            }
        }
    }

    private ShakeListener listener;

    ShakeHistory history;
}
