/*
 * Holds one compile-time debug switch, so any code that reads it must be recompiled after a
 * change.
 */
package say.zzm.alarmclock;

public final class DebugFlags {
	public static final boolean enabled = true;//调试开关
}
