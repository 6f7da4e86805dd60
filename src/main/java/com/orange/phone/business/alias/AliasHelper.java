package com.orange.phone.business.alias;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.widget.Toast;

import app.alias.AliasAssociation;

import com.orange.phone.business.alias.model.v2.OtpStatus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small rules of the alias service: the app hash that the PIN SMS carries, the PIN in that SMS,
 * and the association that an OTP status gives.
 */
public final class AliasHelper {

    private static final Pattern PIN_CODE = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

    private AliasHelper() {
    }

    /**
     * The SMS retriever's hash of the app: the first 11 characters of the Base64 SHA-256 of the
     * package name, a space and the signing certificate. Null when the package can't be read.
     */
    public static String computeAppHash(Context context) {
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            String signature = signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(Arrays.copyOf(hash, 9), Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The 4-digit PIN code of an SMS, or null when it holds none. */
    public static String extractPinCode(String message) {
        Matcher matcher = PIN_CODE.matcher(message);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The association of the status's alias number, or null when the status has none. */
    public static AliasAssociation fromOtpStatus(OtpStatus status) {
        if (status == null || status.getAliasNumber() == null) {
            return null;
        }
        return new AliasAssociation(status.getAliasNumber(), status.getAssociationCreator(), status.getAssociationValidated());
    }

    /**
     * The stored association follows the server's while the alias number stays the same (its
     * creator or validation changed); another or no alias number means the alias was taken away.
     */
    public static boolean shouldUpdateAlias(AliasAssociation current, AliasAssociation fromServer) {
        return fromServer != null && Objects.equals(current.getContactId(), fromServer.getContactId());
    }

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
