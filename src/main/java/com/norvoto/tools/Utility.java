/*
 * Groups static helpers for the screens. Stored values go through getTinyDB, which the logout and
 * start-inspection popups use to clear the session or record the chosen event. Date checks parse a
 * string with a fixed pattern and compare the start of its local day with today's. Photo and
 * document files take their names from getToDaysDate and getCurrentTime inside folders made by
 * appFilesDirectory, and the two Base64 helpers turn a bitmap into text and back.
 */
package com.norvoto.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norvoto.R;
import com.norvoto.database.DbHelper;
import com.norvoto.delegates.IAssetIdPopupCallback;
import com.norvoto.ui.App;
import com.norvoto.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: stored values, messages, popups, dates, images and files.
 */
public final class Utility {

    /**
     * A private constructor, so no instance can be made.
     */
    private Utility() {
    }

    /**
     * A new wrapper on each call; all of them read and write the same default preferences.
     */
    public static TinyDB getTinyDB() {
        return new TinyDB(App.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context or a missing connectivity service counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, and it must be connected, not merely present.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showSnackBar(View view, String message) {
        if (view != null) {
            // A null view does nothing and a null message shows as empty, so callers need not
            // check either.
            Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG).show();
        }
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showOneButtonPopUp(Activity activity, String message, String title, String buttonText) {
        // A null listener on the button makes it only close the dialog.
        new AlertDialog.Builder(activity, R.style.Theme_Dialog).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, null).show();
    }

    /**
     * On confirm the session is ended: the logged-in flag, token and stored credentials and user
     * row are cleared, and the login screen is shown.
     */
    public static void showLogoutPopup(final Activity activity) {
        new AlertDialog.Builder(activity, R.style.Theme_Dialog).setTitle(R.string.app_name)
                .setMessage(R.string.message_confirm_logout)
                .setPositiveButton(R.string.yes_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity must be a MainActivity, since the cast after the clears
                        // throws otherwise; the preferences and user row are cleared before the
                        // login screen loads, so it finds no session left.
                        TinyDB tinyDB = getTinyDB();
                        tinyDB.setIntValue(AppConstants.IS_USER_LOGGED_IN, 0);
                        tinyDB.setStringValue(AppConstants.API_AUTH_TOKEN, "");
                        tinyDB.setStringValue(AppConstants.TOKEN_EXPIRY_DATE, "");
                        tinyDB.setStringValue(AppConstants.USER_USERNAME, "");
                        tinyDB.setStringValue(AppConstants.USER_PASSWORD, "");
                        DbHelper.getInstance().clearUserData();
                        ((MainActivity) activity).loadLoginFragment();
                    }
                })
                .setNegativeButton(R.string.no_string, null).show();
    }

    /**
     * Asks for the asset id, prefilled with the event's own. Submit stores the event id for the
     * inspection and hands back the event id, the asset id, the scheduled date and the survey id.
     */
    public static void showStartInspectionPopup(Activity activity, final int inspectionEventId, String eventTitle,
                                                final String nextOccuranceDate, int themeResId, final int surveyId,
                                                final IAssetIdPopupCallback callback, String assetName, String assetIdValue) {
        // The asset name is the hint, shown only while the field is empty; the asset id value is
        // the prefilled text.
        final EditText etAssetId = new EditText(activity);
        etAssetId.setHint(assetName);
        etAssetId.setText(assetIdValue);
        new AlertDialog.Builder(activity, themeResId).setTitle(eventTitle)
                .setMessage(activity.getString(R.string.lbl_occurrence_date) + " " + nextOccuranceDate)
                .setView(etAssetId)
                .setPositiveButton(R.string.btn_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the callback runs, so code reached from the callback can
                        // already read the chosen event id.
                        getTinyDB().setIntValue(AppConstants.INSPECTION_EVENT_ID, inspectionEventId);
                        // Trimmed, so an asset id of only spaces reaches the callback as an empty
                        // string.
                        callback.onSubmitClicked(inspectionEventId, etAssetId.getText().toString().trim(), nextOccuranceDate, surveyId);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null).show();
    }

    /**
     * Tells that the event is not due today; it only closes.
     */
    public static void showOccranceDatePopup(Activity activity, String buttonText, int themeResId, IAssetIdPopupCallback callback) {
        new AlertDialog.Builder(activity, themeResId).setTitle(R.string.app_name)
                .setMessage(R.string.message_not_occurrence_date).setPositiveButton(buttonText, null).show();
    }

    public static void hideKeyboard(View view, Activity activity) {
        // Does nothing when either argument is null.
        if (view != null && activity != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clears the field's error as soon as the user types in it.
     */
    public static TextWatcher addTextListener(final EditText editText) {
        // Only onTextChanged acts, so the error clears on every change, including deletions.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public static String getVersionName(Context context) {
        try {
            // Empty text rather than an exception when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the next occurrence, in "MM/dd/yyyy HH:mm:ss" form, falls on today.
     */
    public static boolean isOccaranceDate(String nextOccuranceDate) {
        Date date = parse(nextOccuranceDate, AppConstants.DATE_FORMAT_TIME);
        // Both sides go to local midnight, so any time on today's date matches; for example an
        // occurrence at 23:00 checked at 08:00 gives true.
        return date != null && startOfDay(date) == startOfDay(new Date());
    }

    /**
     * True when the event, with its start date in the server's "yyyy-MM-dd'T'HH:mm:ss" form, has
     * started by today.
     */
    public static boolean isValidStartDate(String eventStartDate) {
        Date date = parse(eventStartDate, AppConstants.DATE_FORMAT_TIME_NEXT_OCCURENCE);
        // Comparing at day level lets an event that starts later today already count as started.
        return date != null && startOfDay(date) <= startOfDay(new Date());
    }

    private static Date parse(String value, String pattern) {
        try {
            // A new formatter on each call, so callers on different threads share none; a null or
            // unparseable value gives null, which the callers treat as false.
            return value == null ? null : new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long startOfDay(Date date) {
        // Uses the device's default time zone, so "today" follows the device clock.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Bitmap convertBase64ToBitmap(String base64) {
        try {
            // Invalid Base64, or a null string, throws here and is caught below.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Returns null when the bytes are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            // Every failure becomes null, so callers must check the result.
            return null;
        }
    }

    public static String convertToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90, so any transparency is lost and the image is recompressed on each
        // call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // NO_WRAP gives one line with no line breaks; convertBase64ToBitmap decodes it again.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A file Uri for the camera to write a new photo to.
     */
    public static Uri getPhotoOutputMediaFileUri(Context context) throws IOException {
        // Only the Uri is made; the file itself does not exist until the camera writes it. A photo
        // taken at 14:30:05.123 gets the time part "143005123".
        return Uri.fromFile(new File(appFilesDirectory(context, Environment.DIRECTORY_PICTURES),
                "IMG_" + getToDaysDate() + "_" + getCurrentTime() + ".jpg"));
    }

    /**
     * The app's own files folder of that type, or its internal files folder when there is no
     * external storage; created when missing.
     */
    private static File appFilesDirectory(Context context, String type) throws IOException {
        // Null when external storage is not available, so the internal folder is used instead.
        File directory = context.getExternalFilesDir(type);
        if (directory == null) {
            directory = context.getFilesDir();
        }
        // Fails with IOException only when the folder is missing and cannot be made.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return directory;
    }

    public static boolean isEmpty(String value) {
        // A string of only spaces counts as empty too.
        return value == null || value.trim().isEmpty();
    }

    public static String getToDaysDate() {
        return new SimpleDateFormat(AppConstants.DATE_FORMAT_EVENT_DATE, Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        // Includes milliseconds, which keeps names from calls a moment apart distinct.
        return new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * A new file for a downloaded document; the extension includes its dot.
     */
    public static File getDownloadedDocument(Context context, String extension) throws IOException {
        File file = new File(appFilesDirectory(context, Environment.DIRECTORY_DOWNLOADS),
                "DOC_" + getToDaysDate() + "_" + getCurrentTime() + extension);
        // createNewFile returns false for an existing file, so an existing file is never reused or
        // overwritten; that case throws IOException.
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    public static String getDownloadedDocPath(File file) {
        return file.getAbsolutePath();
    }

    /**
     * Accepts a number with at most the given count of decimal places.
     */
    public static InputFilter getInputFilter(final int decimalPlaces) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                // Builds the text as it would be after the edit: the part before the change, the
                // new input and the part after it.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // With 2 places, "12.34" and "12." pass and "12.345" fails; null keeps the edit
                // and "" drops it, so the field never holds a rejected value.
                return result.matches("\\d*(\\.\\d{0," + decimalPlaces + "})?") ? null : "";
            }
        };
    }
}
