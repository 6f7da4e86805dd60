package app.motion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.nio.CharBuffer;

// CHECKSTYLE:OFF
@SuppressLint("LogConditional")
public class ViewDebugUtils {

    public static String getCallerLocation() {
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        String fileName = stackTraceElement.getFileName();
        int lineNumber = stackTraceElement.getLineNumber();
        String methodName = stackTraceElement.getMethodName();
        return new StringBuilder(18 + String.valueOf(fileName).length() + String.valueOf(methodName).length())
                .append(".(").append(fileName).append(":")
                .append(lineNumber).append(") ").append(methodName).append("()")
                .toString();
    }

    public static String getResourceName(Context context, int id) {
        try {
            return id != -1 ? context.getResources().getResourceEntryName(id): "UNKNOWN";
        } catch (Exception e) {
            return new StringBuilder(12).append("?").append(id).toString();
        }
    }

    public static String getViewResourceName(View view) {
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static String getAbbreviatedResourceName(MotionLayout motionLayout, int id, int maxLen) {
        if (id == -1)
            return "UNDEFINED";
        String s = motionLayout.getContext().getResources().getResourceEntryName(id);
        if (maxLen != -1) {
            if (s.length() > maxLen)
                s = s.replaceAll("([^_])[aeiou]+", "$1");
            if (s.length() > maxLen) {
                int nc = s.replaceAll("[^_]", "").length();
                if (nc > 0)
                    s = s.replaceAll(String.valueOf(CharBuffer.allocate((s.length()-maxLen)/nc).toString().replace('\u0000', '.')).concat("_"),"_");
            }
        }
        return s;
    }

    public static void logStackTrace(String TAG, String message, int max) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        int m = Math.min(max, stackTrace.length - 1);
        String padding = " ";
        for (int i = 1; i <= m; i++) {
            StackTraceElement st = stackTrace[i];
            String fileName = stackTrace[i].getFileName();
            int lineNumber = stackTrace[i].getLineNumber();
            String methodName = stackTrace[i].getMethodName();
            String caller = new StringBuilder(16 + String.valueOf(fileName).length() + String.valueOf(methodName).length())
                    .append(".(").append(fileName).append(":")
                    .append(lineNumber).append(") ").append(methodName)
                    .toString();
            padding = String.valueOf(padding).concat(" ");
            // The assembled line is built but not emitted.
            new StringBuilder(String.valueOf(message).length() + String.valueOf(padding).length() + String.valueOf(caller).length() +
                    String.valueOf(padding).length()).append(message).append(padding).append(caller).append(padding);
        }
    }

    public static String getFullResourceName(MotionLayout motionLayout, int id) {
        return getAbbreviatedResourceName(motionLayout, id, -1);
    }
}
// CHECKSTYLE:ON
