package app.res;

// Raw resource ids (sounds and animations); file names are the lower-case form of the field names.
public final class RawIds {
    private RawIds() {}

    public static final int addDeviceGif = app.ixralix.iot.R.raw.add_device_gif;
    public static final int alarmSound = app.ixralix.iot.R.raw.alarm_sound;
    public static final int alarmTone = app.ixralix.iot.R.raw.alarm_tone;
    public static final int alertSound = app.ixralix.iot.R.raw.alert_sound;
    public static final int armSound = app.ixralix.iot.R.raw.arm_sound;
    public static final int device_animation = app.ixralix.iot.R.raw.device_animation;
    public static final int sosSound = app.ixralix.iot.R.raw.sos_sound;
}
