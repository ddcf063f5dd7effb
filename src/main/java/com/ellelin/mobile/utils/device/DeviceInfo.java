/*
 * Holds the string keys under which device, system, memory, screen and platform-specific values
 * are stored. The values are plain dotted names, grouped into general device facts, RAM, runtime
 * and thread details, iOS entries and Android entries.
 */
package com.ellelin.mobile.utils.device;

/**
 * Keys for device information values
 *
 */
public interface DeviceInfo {
	/**
	 * Key for the time the device information was recorded.
	 */
	String TIMESTAMP = "device.info.timestamp";
	String DEVICE_ID = "device.id";
	String FORM_FACTOR = "device.form.factor";
	String MANUFACTURER = "device.manufacturer";
	String BRAND = "device.brand";
	String MODEL = "device.model";
	String MODEL_IDENTIFIER = "device.model.identifier";
	String BATTERY_LEVEL = "device.battery.level";
	String HEADPHONES_ATTACHED = "device.headphones.attached";
	String LOCALE = "device.locale";
	String LOCALE_COUNTRY_CODE = "device.locale.country";
	String SIM_COUNTRY_ISO = "device.sim.country.iso";
	String DEFAULT_LANG = "device.lang";
	String TIMEZONE = "device.timezone";
	String TIMEZONE_RAW_OFFSET = "device.timezone.raw.offset";
	String CHARGING = "device.charging";
	String DEBUGGER_CONNECTED = "device.debugger.connected";

	/**
	 * From here on the keys do not all share the device prefix: screen, crash, RAM and system
	 * values use their own dotted roots, so any matching by prefix has to list each root.
	 */
	String GAME_USER_STAGE = "game.user.stage";
	String CPU_ABI = "device.cpu.abi";
	String SCREEN_WIDTH = "screen.width";
	String SCREEN_HEIGHT = "screen.height";
	String CRASH_COUNTER = "crash.counter";
	String LIBRARY_ABI = "app.library.abi";
	String OS_NAME = "system.name";
	String OS_VERSION = "system.version";
	/**
	 * The four RAM keys separate available, used, total and process-available memory.
	 */
	String AVAIL_RAM = "ram.available";
	String USED_RAM = "ram.used";
	String TOTAL_RAM = "ram.total";
	String PROC_AVAILABLE_RAM = "ram.proc_available";
	String PROCESS_ID = "system.process.id";
	String FLEXION_CHANNEL = "flexion.channel";
	String FLEXION_STORE_URI = "flexion.store.uri";
	String PLATFORM_NAME = "platform.name";
	String BUILD_NAME = "build.name";

	/**
	 * Runtime keys for uptime and for both the current thread and the main thread identifiers.
	 */
	String SYSTEM_UPTIME = "system.uptime";
	String THREAD_ID = "thread.id";
	String MAIN_THREAD_ID = "main.thread.id";

	/**
	 * Keys under the ios prefix for iOS-specific values.
	 */
	String IOS_JAILBROKEN = "ios.jailbroken";
	String IOS_MULTITASKING_ENABLED = "ios.multitasking.enabled";
	String IOS_ACTIVE_PROCESSORS = "ios.active.processors.number";
	String IOS_TOTAL_PROCESSORS = "ios.total.processors.number";
	String IOS_SCREEN_BRIGHTNESS = "ios.display.brightness";

	/**
	 * Android-specific keys. All of them share the android prefix, most build details sit under
	 * android.build, and display metrics sit under android.screen.density.
	 */
	String ANDROID_SDK_INT = "android.sdk.int";
	String ANDROID_PRODUCT = "android.product";
	String ANDROID_BOARD = "android.board";
	String ANDROID_DEVICE = "android.device";
	String ANDROID_VERSION_CODE = "android.version.code";
	String ANDROID_VERSION_NAME = "android.version.name";
	String ANDROID_BUILD_ID = "android.build.id";
	String ANDROID_BUILD_DISPLAY = "android.build.display";
	String ANDROID_BUILD_FINGERPRINT = "android.build.fingerprint";
	String ANDROID_BUILD_RELEASE = "android.build.release";
	String ANDROID_BUILD_TIME = "android.build.time";
	String ANDROID_BUILD_TAGS = "android.tags";
	String ANDROID_BUILD_TYPE = "android.build.type";
	String ANDROID_DENSITY = "android.screen.density";
	String ANDROID_DENSITY_DPI = "android.screen.density.dpi";
	String ANDROID_DENSITY_DEFAULT = "android.screen.density.default";
	String ANDROID_DENSITY_LOW = "android.screen.density.low";
	String ANDROID_DENSITY_HIGH = "android.screen.density.high";
	String ANDROID_SCALED_DENSITY = "android.screen.density.scaled";
	String ANDROID_XDI = "android.screen.density.xdpi";
	String ANDROID_YDPI = "android.screen.density.ydpi";
	String ANDROID_IS_RUNNING_ON_CHROMEBOOK = "android.chromium.arc";

	/**
	 * Unlike the other keys, this value has upper case in its dotted name, so it must be matched
	 * exactly as written.
	 */
	String ANDROID_IS_RUNNING_ON_GPG = "android.HPE_EXPERIENCE";
}
