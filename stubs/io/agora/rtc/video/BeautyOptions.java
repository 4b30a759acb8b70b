// Plain stand-in for the Agora RTC SDK's BeautyOptions (a media engine that is not rebuilt),
// written from this app's callers: the options handed to RtcEngine.setBeautyEffectOptions,
// which the stand-in engine does not apply.
package io.agora.rtc.video;

public class BeautyOptions {

    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions(int lighteningContrastLevel, float lighteningLevel, float smoothnessLevel,
            float rednessLevel) {
        this.lighteningContrastLevel = lighteningContrastLevel;
        this.lighteningLevel = lighteningLevel;
        this.smoothnessLevel = smoothnessLevel;
        this.rednessLevel = rednessLevel;
    }
}
