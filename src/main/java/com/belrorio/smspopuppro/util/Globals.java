/*
 * Static helpers that the rest of the app calls, with no shared state between them. They cover
 * typed reads and writes on SharedPreferences files opened in private mode, and intents for
 * starting activities, services, broadcasts, sharing and email. They also cover null and empty
 * checks, today and yesterday date labels, random ids, storage paths, screen wake-up and sending
 * SMS. Most helpers catch every exception and fall back to a default result such as false, "", -1
 * or doing nothing, so callers learn of failure only through the return value or not at all.
 */
package com.belrorio.smspopuppro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.belrorio.smspopuppro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Globals {
    /**
     * Reads the boolean stored under the premium key in the "inapp" preferences file. A missing
     * key or any exception gives false, so the user counts as non-premium unless the flag was
     * saved as true.
     */
    public static boolean isPremiumUser(Context context) {
        boolean isPremium = false;
        try {
            isPremium = loadBooleanPreferences(
                    "com.belrorio.smspopuppro.inapp.premium",
                    "inapp",
                    context,
                    false
            );
        } catch(Exception e) {
            e.printStackTrace();
        }
        return isPremium;
    }
    public static void openApp(Context context, String targetPackage, int flags) {
        try {
            // getLaunchIntentForPackage gives null for a package that is absent or has no launcher
            // entry. The next line then throws, and the catch below turns the call into a logged
            // no-op.
            Intent launchIntent =context.getPackageManager().getLaunchIntentForPackage(targetPackage);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces any flags the launch intent already carried with the caller's
            // value.
            launchIntent.setFlags(flags);
            context.startActivity(launchIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each isValidValue overload returns true only for a non-null value with at least one
     * character or element. Null and empty both give false.
     */
    public static boolean isValidValue(CharSequence val) {
        boolean valid = false;
        try {
            if(val != null && val.length() != 0) {
                valid = true;
            }
        } catch(Exception ignore) {}
        return valid;
    }
    public static boolean isValidValue(String val) {
        boolean valid = false;
        try {
            if(val != null && val.length() != 0) {
                valid = true;
            }
        } catch(Exception ignore) {}
        return valid;
    }
    public static boolean isValidValue(String[] val) {
        boolean valid = false;
        try {
            if(val != null && val.length != 0) {
                valid = true;
            }
        } catch(Exception ignore) {}
        return valid;
    }
    public static boolean isValidValue(ArrayList<?> val) {
        boolean valid = false;
        try {
            if(val != null && val.size() > 0) {
                valid = true;
            }
        } catch(Exception ignore) {}
        return valid;
    }
    public static boolean isValidValue(List<?> val) {
        boolean valid = false;
        try {
            if(val != null && val.size() > 0) {
                valid = true;
            }
        } catch(Exception ignore) {}
        return valid;
    }
    /**
     * Returns "" instead of throwing when the id is not a string resource or the context is null,
     * so callers can pass the result straight on.
     */
    public static String getStringFromResources(int id, Context context) {
        String value = "";
        try {
            value = context.getResources().getString(id);
        } catch(Exception e) {}
        return value;
    }
    public static void showToastMessage(String message, Context context) {
        // A null message is ignored. Any other string, including an empty one, is shown for the
        // long duration.
        if(message == null) return;
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }
    /**
     * Looks only at the active default network. No active network, a missing service or any
     * exception gives false.
     */
    public static boolean isConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm.getActiveNetworkInfo() != null) {
                isConnected =
                        cm.getActiveNetworkInfo().isConnectedOrConnecting();
            }
        } catch(Exception e) {}
        return isConnected;
    }
    /**
     * Saves a string synchronously and returns true once commit has run. The old value is read
     * first so that, if writing throws, a non-empty previous value is written back by a recursive
     * call. defaultValue is used only for that first read.
     */
    public static boolean savePreferences(String key, String value, String fileName, Context context, String defaultValue) {
        boolean storeSaved = false;
        String tempValue = "";
        try {
            tempValue = loadStringPreferences(key,fileName,context,defaultValue);
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes on the calling thread before returning, so a read right after this
            // call already sees the new value.
            editor.commit();
            storeSaved = true;
        } catch(Exception e) {
            e.printStackTrace();
            if(isValidValue(tempValue)) {
                savePreferences(key,tempValue,fileName,context,defaultValue);
            }
        }
        return storeSaved;
    }
    /**
     * Removes only this key from the named file. Removing a key that is absent changes nothing.
     */
    public static void cancelPreferences(String key, String fileName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
    /**
     * The typed save overloads return nothing and, unlike the string version, let exceptions reach
     * the caller.
     */
    public static void savePreferences(String key, int value, String fileName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static void savePreferences(String key, long value, String fileName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    public static void savePreferences(String key, float value, String fileName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public static void savePreferences(String key, boolean value, String fileName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * Returns the stored string, or defaultValue when the key is absent.
     */
    public static String loadStringPreferences(String key, String fileName, Context context, String defaultValue) {
        SharedPreferences preferences = null;
        try {
            preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            preferences.edit().commit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return preferences.getString(key,defaultValue);
    }
    /**
     * The typed load overloads return defaultValue for an absent key. SharedPreferences throws
     * ClassCastException when the key holds another type, and these methods do not catch it.
     */
    public static int loadIntPreferences(String key, String fileName, Context context, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getInt(key,defaultValue);
    }
    public static long loadLongPreferences(String key, String fileName, Context context, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getLong(key,defaultValue);
    }
    public static float loadFloatPreferences(String key, String fileName, Context context, float defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getFloat(key,defaultValue);
    }
    public static boolean loadBooleanPreferences(String key, String fileName, Context context, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key,defaultValue);
    }
    /**
     * Starts a service by explicit class. Null extras are skipped, flags are added to the intent's
     * existing ones, and any failure is swallowed without a trace.
     */
    public static void startGenericService(Context context, Bundle extras, int flags, Class<?> genericClass) {
        try {
            Intent intent = new Intent(context, genericClass);
            if(extras != null) {
                intent.putExtras(extras);
            }
            intent.addFlags(flags);
            context.startService(intent);
        } catch(Exception e) {}
    }
    /**
     * Stops the service named by package (service) and class name (mainClass). Failures are
     * ignored.
     */
    public static void stopGenericService(Context context, String service, String mainClass) {
        try {
            Intent intent = new Intent();
            intent.setClassName(service, mainClass);
            context.stopService(intent);
        } catch(Exception e) {}
    }
    /**
     * Starts an activity by action. setFlags here replaces the intent's flags, while the
     * class-based overload below adds to them. When no activity matches, the exception is only
     * logged.
     */
    public static void startGenericActivity(Context context, String action, Bundle extras, int flags) {
        try {
            Intent intent = new Intent(action);
            if(extras != null) {
                intent.putExtras(extras);
            }
            intent.setFlags(flags);
            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public static void startGenericActivity(Context context, Bundle extras, int flags, Class<?> genericClass) {
        try {
            Intent intent = new Intent(context, genericClass);
            if(extras != null) {
                intent.putExtras(extras);
            }
            intent.addFlags(flags);
            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Finishes the activity and relaunches the component named by package reference and class
     * intentRef. When doFinish is false nothing happens and false is returned. True means
     * startActivity returned without throwing.
     */
    public static boolean refreshActivity(Activity activity, String reference, String intentRef, boolean doFinish, Bundle extras, int flags) {
        boolean restarted = false;
        if(doFinish) {
            try {
                // finish only schedules teardown, so startActivity on the same activity still
                // works within this call.
                activity.finish();
                Intent intent = new Intent();
                intent.setClassName(reference, intentRef);
                if(extras != null) {
                    intent.putExtras(extras);
                }
                intent.setFlags(flags);
                activity.startActivity(intent);
                restarted = true;
            } catch(Exception e) {}
        }
        return restarted;
    }
    /**
     * Same restart as above, but the new intent is built from context and an explicit class
     * instead of package and class names.
     */
    public static boolean refreshActivity(Activity activity, boolean doFinish, Bundle extras, int flags, Context context, Class<?> genericClass) {
        boolean restarted = false;
        if(doFinish) {
            try {
                activity.finish();
                Intent intent = new Intent(context,genericClass);
                if(extras != null) {
                    intent.putExtras(extras);
                }
                intent.setFlags(flags);
                activity.startActivity(intent);
                restarted = true;
            } catch(Exception e) {}
        }
        return restarted;
    }
    /**
     * Sends a broadcast with the given action and optional extras. Failures are ignored.
     */
    public static void sendGenericBroadcast(Context context, String action, Bundle extras) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            if(extras != null) {
                intent.putExtras(extras);
            }
            context.sendBroadcast(intent);
        } catch(Exception e) {}
    }
    /**
     * A null activity is skipped, and errors from finish are only logged.
     */
    public static void closeGenericActivity(Activity activity) {
        if(activity != null) {
            try {
                activity.finish();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the uri with the given action, for example ACTION_VIEW on a web address. When no app
     * can handle it, startActivity throws and the user sees the no_app_available toast.
     */
    public static void startExternalActivity(String uri, String action, Activity activity) {
        try {
            Intent intent = new Intent(action);
            intent.setData(Uri.parse(uri));
            activity.startActivity(intent);
        } catch(Exception e) {
            showToastMessage(getStringFromResources(R.string.no_app_available,activity),activity);
            e.printStackTrace();
        }
    }
    /**
     * Offers textToShare as plain text through the system chooser titled "Share via". Failure
     * shows the same no_app_available toast.
     */
    public static void startExternalActivity(String textToShare, Activity activity) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
        } catch(Exception e) {
            showToastMessage(getStringFromResources(R.string.no_app_available,activity),activity);
            e.printStackTrace();
        }
    }
    /**
     * Opens an email composer through a chooser, with the address in a mailto uri and the subject
     * and body as extras. Failure shows the no_app_available toast.
     */
    public static void startEmailActivity(Activity activity, String email, String subject, String message) {
        try {
            Resources resources = activity.getResources();
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setData(Uri.parse("mailto:" + email));
            activity.startActivity(Intent.createChooser(intent, resources.getString(R.string.send_email)));
        } catch(Exception e) {
            showToastMessage(getStringFromResources(R.string.no_app_available,activity),activity);
            e.printStackTrace();
        }
    }
    /**
     * Returns {date, time} for the given epoch milliseconds. A null format is read from resources,
     * and a null timeFormat becomes "h:mm a" on a device not set to 24-hour time, so 14:05 there
     * formats as "2:05 PM". The date is replaced by the today or yesterday label when the day
     * matches.
     */
    public static String[] getTime(long milliseconds, Context context, String dateFormat, String timeFormat) {
        if(dateFormat == null) dateFormat = getStringFromResources(R.string.date_format, context);
        if(timeFormat == null) {
            timeFormat = getStringFromResources(R.string.time_format, context);
            try {
                if (!DateFormat.is24HourFormat(context)) {
                    timeFormat = "h:mm a";
                }
            } catch(Exception ignore) {}
        }
        // Whatever could not be formatted falls back to the format pattern itself
        String date = dateFormat;
        String time = timeFormat;
        try {
            Date requestDate = new Date(milliseconds);
            Calendar requestCal = Calendar.getInstance();
            requestCal.setTime(requestDate);
            Calendar nowCal = Calendar.getInstance();
            // Yesterday is found by stepping a calendar back one day. On the first day of a year
            // it therefore lands in the previous year, which the year check below handles.
            Calendar yesterdayCal = Calendar.getInstance();
            yesterdayCal.add(Calendar.DATE, -1);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            SimpleDateFormat stf = new SimpleDateFormat(timeFormat);
            date = sdf.format(requestDate);
            time = stf.format(requestDate);
            // Days are compared by year and day of year rather than by elapsed milliseconds.
            // Anything earlier on the same calendar day counts as today, however many hours ago it
            // was.
            if (requestCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) &&
                    requestCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)) {
                date = getStringFromResources(R.string.date_today, context);
            } else if (requestCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR) &&
                    requestCal.get(Calendar.DAY_OF_YEAR) == yesterdayCal.get(Calendar.DAY_OF_YEAR)) {
                date = getStringFromResources(R.string.date_yesterday, context);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return new String[] {date, time};
    }
    /**
     * nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE - 1, and adding 1 shifts that to 1 to
     * MAX_VALUE without overflow. A successful call never returns 0 or a negative number; -1 comes
     * back only if the draw throws. The id is not checked against earlier ones.
     */
    public static int getUniqueId() {
        int uniqueId = -1;
        try {
            Random r = new Random();
            uniqueId = r.nextInt(Integer.MAX_VALUE) + 1;
        } catch(Exception ignore) {}
        return uniqueId;
    }
    /**
     * Draws in the same 1 to MAX_VALUE range and retries recursively until the id is not in
     * currentIds, which must not be null. contains compares boxed values by equals, so equal ints
     * match.
     */
    public static int getUniqueId(ArrayList<Integer> currentIds) {
        Random r = new Random();
        int uniqueId = r.nextInt(Integer.MAX_VALUE) + 1;
        if(currentIds.contains(uniqueId)) return getUniqueId(currentIds);
        return uniqueId;
    }
    /**
     * NameNotFoundException from getPackageInfo means not installed. Other exceptions are not
     * caught here.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignore) {}
        return false;
    }
    /**
     * Keeps the screen on for mDisplayTime ms. A value of 0 or less uses the system screen-off
     * timeout instead, and that read gives -1 when the setting is absent.
     */
    public static void turnOnScreen(final long mDisplayTime, Context ctx) {
        try {
            long timeout = mDisplayTime;
            long systemTimeout = Settings.System.getLong(
                    ctx.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT,
                    -1
            );
            if (mDisplayTime <= 0) {
                timeout = systemTimeout;
            }
            PowerManager powMan = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock screenLock =
                    powMan.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "TAG"
                    );
            screenLock.acquire();
            // The release is posted to the main looper, so it runs even when the caller's thread
            // has no looper. Handler treats a negative delay such as -1 as zero, so the lock is
            // then released almost at once.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenLock.release();
                }
            }, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only MEDIA_MOUNTED counts as writable. A read-only mount passes the readable check below but
     * not this one.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if ((Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
            return true;
        }
        return false;
    }
    /**
     * Builds <external storage>/defaultDir when dirToCreate is null or empty, otherwise <external
     * storage>/defaultDir/dirToCreate; for example "Popup" and "logs" give .../Popup/logs. mkdirs
     * also creates missing parents, and runs only when create is true, storage is writable and the
     * path is absent. The File is returned whether or not it exists, and is null only if building
     * it threw.
     */
    public static File getMediaStorageDirectory(String defaultDir, String dirToCreate, boolean create) {
        File checkDirectory = null;
        try {
            if (dirToCreate == null || dirToCreate.length() == 0) {
                checkDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator,
                        defaultDir
                );
            } else {
                checkDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator + defaultDir,
                        dirToCreate
                );
            }
            if (isExternalStorageWritable() && create && !checkDirectory.exists()) {
                checkDirectory.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkDirectory;
    }
    public static Intent getOpenFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String path = file.getAbsolutePath();
            String ext = fileExt(path);
            String mimeType = myMime.getMimeTypeFromExtension(ext);
            if (mimeType == null) {
                if ("kml".equalsIgnoreCase(ext)) {
                    mimeType = "application/vnd.google-earth.kml+xml";
                } else {
                    mimeType = "*/*";
                }
            }
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }
    /**
     * Returns the lower-cased text after the last dot, after dropping any query part, and cut at
     * the first % or /. For example, "Song.MP3?dl=1" gives "mp3" and "clip.Ogg%20x" gives "ogg". A
     * string with no dot gives null, and a null url throws.
     */
    public static String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();
        }
    }
    /**
     * Returns values[index] when index is below the length. A null array, an index past the end,
     * or a negative index (whose exception is caught) all give "".
     */
    public static String getValueFromIndex(String[] values, int index) {
        if(values == null) return "";
        try {
            if(values.length > index) {
                return values[index];
            }
        } catch(Exception s) {}
        return "";
    }
    /**
     * Like the overload above but returns mask for a missing index. A null array still gives ""
     * rather than mask.
     */
    public static String getValueFromIndex(String[] values, int index, String mask) {
        if(values == null) return "";
        try {
            if(values.length > index) {
                return values[index];
            }
        } catch(Exception ignore) {}
        return mask;
    }
    /**
     * Results differ by case: a null array or negative index gives -1, and an index at or past the
     * length gives 0. With {5, 7}, index 1 gives 7, index 2 gives 0 and index -1 gives -1.
     */
    public static int getValueFromIndex(int[] values, int index) {
        if(values == null) return -1;
        try {
            if(values.length > index) {
                return values[index];
            }
        } catch(Exception ignore) {
            return -1;
        }
        return 0;
    }
    /**
     * For a list, a null list, an index past the end, or a negative index (whose exception is
     * caught) all give "".
     */
    public static String getValueFromIndex(ArrayList<String> values, int index) {
        if(values == null) return "";
        try {
            if(values.size() > index) {
                return values.get(index);
            }
        } catch(Exception s) {}
        return "";
    }
    /**
     * Splits the text into SMS-sized parts with divideMessage and sends them as one multipart
     * message with no sent or delivery callbacks. True only means the hand-off to SmsManager did
     * not throw, not that the message arrived. Without the SEND_SMS permission the call throws and
     * false is returned.
     */
    public static boolean sendMsg(Context context, String text, String phoneNumber) {
        boolean success = false;
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> longTextArray = smsManager.divideMessage(text);
            smsManager.sendMultipartTextMessage(phoneNumber, null, longTextArray, null, null);
            success = true;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
