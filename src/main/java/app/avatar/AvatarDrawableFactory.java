/*
 * Turns an AvatarInfo into a round avatar drawable. getDrawable switches on the type and hands
 * each case to a helper that wraps a supplied photo, draws a resource icon over a default or
 * hashed palette color, or paints the first letter of a label. Icons are rendered on first use at
 * avatarSize and reused from a byte-limited cache keyed by resource id, while letter bitmaps sit
 * in per-key caches inside typeCache. onThemeChanged reloads colors and empties both caches, and a
 * missing resource makes getDrawable return the fallback icon.
 */
package app.avatar;

import caller.photo.CallerPhotoStrings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;

import com.orange.phone.R;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.reversedirectory.ReverseDirectoryInfo;
import com.orange.phone.spam.SpamTypeEnum;

import imaging.BitmapScaler;

public abstract class AvatarDrawableFactory implements AvatarFactory, listeners.ThemeChangeListener {
    /**
     * Maps a resource id to its rendered icon bitmap; capacity is in bytes, and one bitmap is
     * shared by every drawable made for that id while it stays cached.
     */
    private final LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Letter bitmap caches keyed by cacheKeyFor, each created on first use and cleared with the
     * rest on a theme change.
     */
    private final SparseArray<LruCache<Integer, Bitmap>> typeCache;
    private final Typeface typeface;
    /**
     * Side in pixels that photos, icons and letter bitmaps are scaled to, read once from a
     * dimension resource.
     */
    protected int avatarSize;
    protected int defaultColor;
    protected int letterColor;
    /**
     * Main palette's array resource id, kept so onThemeChanged can run init again with it.
     */
    private int palette;

    public abstract int cacheKeyFor(String key);

    /**
     * A positive size turns on letter caching for that key and becomes the entry limit of its
     * LruCache; zero or less means letters are drawn fresh each time.
     */
    public abstract int cacheSizeFor(String key);

    /**
     * This, premiumResId and spamResId may return -1, which drawFromResourceId turns into the
     * default avatar.
     */
    abstract int getBusinessResId(ReverseDirectoryInfo.Type type);

    abstract int premiumResId(PremiumNumberInfo premiumNumberInfo);

    abstract int spamResId(SpamTypeEnum spamTypeEnum);

    protected AvatarDrawableFactory(Context context, int paletteResId) {
        // Halve the bitmap cache on low-RAM devices
        float values = ((ActivityManager) context.getSystemService("activity")).isLowRamDevice() ? 0.5f : 1.0f;
        // DrawableBitmapCache sizes entries by byte count, so the limit is 1,769,472 bytes, or
        // 884,736 on a low-RAM device.
        this.bitmapCache = new DrawableBitmapCache(this, (int) (1.769472E6f * values));
        this.typeCache = new SparseArray();
        // init must run before any drawing, since it loads defaultColor, letterColor and the
        // palette id used by colorFromPalette.
        init(context, paletteResId);
        this.avatarSize = context.getResources().getDimensionPixelSize(avatarSizeResId());
        this.typeface = loadTypeface(context);
    }

    /**
     * A supplied photo is scaled and shown over defaultColor; without one, the fallback icon is
     * drawn over a palette color hashed from number.
     */
    private Drawable drawPerson(Context context, Bitmap photo, String number) {
        if (photo != null) {
            return new AvatarDrawable(context, scaleBitmap(photo), this.defaultColor);
        }
        return drawFromResourceId(context, fallbackResId(), colorForNumber(context, false, number));
    }

    private Drawable drawFromResourceId(Context context, int resId, int color) {
        // -1 means no icon and gives the default avatar instead.
        if (resId == -1) {
            return drawDefault(context);
        }
        // On a miss the id is rendered and scaled, then reused while cached, so drawables for the
        // same icon differ only in background color.
        Bitmap bitmap = this.bitmapCache.get(Integer.valueOf(resId));
        if (bitmap == null) {
            bitmap = scaleBitmap(loadBitmap(context, resId));
            this.bitmapCache.put(Integer.valueOf(resId), bitmap);
        }
        return new AvatarDrawable(context, bitmap, color);
    }

    /**
     * Tries in order: the photo over defaultColor, the first letter of the name, the default
     * avatar when the number is empty too, then the first letter of the number. Only the number
     * path hashes with the alternate palette, so a name and a number take colors from different
     * arrays.
     */
    private Drawable drawContact(Context context, Bitmap photo, String contact, String number, String cacheKey) {
        int cacheSize = cacheSizeFor(cacheKey);
        if (photo != null) {
            return new AvatarDrawable(context, scaleBitmap(photo), this.defaultColor);
        } else if (!TextUtils.isEmpty(contact)) {
            if (cacheSize > 0) {
                return drawCachedLetterImage(context, cacheKey, contact, false, cacheSize);
            }
            return drawLetterAvatar(context, contact, contact, false);
        } else if (TextUtils.isEmpty(number)) {
            return drawDefault(context);
        } else {
            if (cacheSize > 0) {
                return drawCachedLetterImage(context, cacheKey, number, true, cacheSize);
            }
            return drawLetterAvatar(context, number, number, true);
        }
    }

    private Drawable drawSatellite(Context context, String number) {
        return drawFromResourceId(context, satelliteResId(), colorForNumber(context, false, number));
    }

    private Drawable drawCallerPresentation(Context context, String number) {
        return drawFromResourceId(context, callerPresentationResId(), colorForNumber(context, false, number));
    }

    /**
     * hashed picks the alternate palette and normalizes the number first, so spaces or dashes do
     * not change the color; otherwise the raw text is hashed against the theme palette.
     */
    private int colorForNumber(Context context, boolean hashed, String pattern) {
        if (hashed) {
            return colorFromAlternatePalette(context, PhoneNumberUtils.normalizeNumber(pattern));
        }
        return colorFromPalette(context, pattern);
    }

    /**
     * The label supplies the letter and value supplies the color, so TYPE_UNKNOWN shows "?" tinted
     * by its number; key selects and sizes the letter cache.
     */
    private Drawable drawUnknownLetter(Context context, String label, String value, boolean hashed, String key) {
        int cacheSize = cacheSizeFor(key);
        if (cacheSize > 0) {
            return drawCachedLetterImage(context, key, label, value, hashed, cacheSize);
        }
        return drawLetterAvatar(context, label, value, hashed);
    }

    private Drawable drawVoicemail(Context context) {
        // The voicemail label string is hashed for the color, so every voicemail avatar gets the
        // same color within a palette.
        return drawFromResourceId(context, voicemailResId(), colorForNumber(context, false, context.getString(CallerPhotoStrings.voicemailLabel)));
    }

    /**
     * The icon id comes from AvatarInfo: either a matched emergency contact's own icon or a shared
     * one.
     */
    private Drawable drawEmergency(Context context, int emergencyResId) {
        return drawFromResourceId(context, emergencyResId, this.defaultColor);
    }

    private Drawable drawConference(Context context) {
        return drawFromResourceId(context, conferenceResId(), this.defaultColor);
    }

    private Drawable drawHidden(Context context) {
        return drawFromResourceId(context, hiddenResId(), this.defaultColor);
    }

    private Drawable drawFallback(Context context) {
        return drawFromResourceId(context, fallbackResId(), this.defaultColor);
    }

    private Drawable drawBusiness(Context context, Bitmap photo, ReverseDirectoryInfo.Type type, String number) {
        if (photo != null) {
            return new AvatarDrawable(context, scaleBitmap(photo), this.defaultColor);
        }
        int businessIcon = getBusinessResId(type);
        return drawFromResourceId(context, businessIcon, colorForNumber(context, false, number));
    }

    private Drawable drawBusinessUnknownCategory(Context context, String number) {
        return drawFromResourceId(context, businessUnknownResId(), colorForNumber(context, false, number));
    }

    private Drawable drawSpam(Context context, SpamTypeEnum type) {
        return drawFromResourceId(context, spamResId(type), this.defaultColor);
    }

    private Drawable drawPremium(Context context, PremiumNumberInfo premiumNumberInfo) {
        return drawFromResourceId(context, premiumResId(premiumNumberInfo), this.defaultColor);
    }

    private Drawable drawCachedLetterImage(Context context, String cacheKey, String value, boolean hashed, int cacheSize) {
        return drawCachedLetterImage(context, cacheKey, value, value, hashed, cacheSize);
    }

    /**
     * Letters are cached without their color: the bitmap holds only the letter on a transparent
     * disc, and the color becomes the fill of the AvatarDrawable that shows it. Thus "Alice" and
     * "Adam" under the same key and size reuse one "A" bitmap yet may get different colors.
     */
    private Drawable drawCachedLetterImage(Context context, String cacheKey, String label, String value, boolean hashed, int cacheSize) {
        int key = cacheKeyFor(cacheKey);
        LruCache<Integer, Bitmap> letterCache = this.typeCache.get(key);
        if (letterCache == null) {
            // The limit comes from cacheSizeFor again and counts entries, as this LruCache keeps
            // the default size of one per bitmap.
            letterCache = new LruCache<>(cacheSizeFor(cacheKey));
            this.typeCache.put(key, letterCache);
        }
        int cacheId = sizedCacheKey(label, cacheSize);
        Bitmap cached = letterCache.get(cacheId);
        if (cached == null) {
            Drawable drawable = drawLetterDrawable(context, key, label, cacheSize);
            // createBitmap requires the letter drawable to report a positive intrinsic width and
            // height.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setBitmap(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            cached = scaleBitmap(bitmap);
            letterCache.put(cacheId, cached);
        }
        return new AvatarDrawable(context, cached, colorForNumber(context, hashed, value));
    }

    private Drawable drawExternalProfile(Context context, Bitmap photo, String number) {
        if (photo != null) {
            return new AvatarDrawable(context, scaleBitmap(photo), this.defaultColor);
        }
        return drawFromResourceId(context, externalProfileResId(), colorForNumber(context, false, number));
    }

    public Drawable drawDefault(Context context) {
        // Default avatar: a letter drawable with no letter over defaultColor.
        return new LetterAvatarDrawable(context, null, this.defaultColor, this.letterColor, this.typeface);
    }

    /**
     * substring needs a non-empty label; each caller passes a non-empty name or number, or the
     * literal "?".
     */
    private Drawable drawLetterAvatar(Context context, String label, String value, boolean hashed) {
        return new LetterAvatarDrawable(context, label.substring(0, 1).toUpperCase(), colorForNumber(context, hashed, value), this.letterColor, this.typeface);
    }

    private int colorFromPalette(Context context, String expression) {
        if (expression == null) {
            expression = "";
        }
        // The index is the hash remainder made non-negative: a hash of -7 with 5 colors gives -2,
        // then index 2. An entry that is not a resource falls back to the default avatar color,
        // and recycle releases the TypedArray after use.
        TypedArray colors = context.getResources().obtainTypedArray(paletteResId());
        int color = context.getColor(colors.getResourceId(Math.abs(expression.hashCode() % colors.length()), fallbackColorResId()));
        colors.recycle();
        return color;
    }

    private int colorFromAlternatePalette(Context context, String expression) {
        if (expression == null) {
            expression = "";
        }
        // Same lookup against the fixed alternate array, used only for normalized numbers.
        TypedArray colors = context.getResources().obtainTypedArray(alternatePaletteResId());
        int color = context.getColor(colors.getResourceId(Math.abs(expression.hashCode() % colors.length()), fallbackColorResId()));
        colors.recycle();
        return color;
    }

    private Drawable drawMachineToMachine(Context context, String number) {
        return drawFromResourceId(context, m2mResId(), colorForNumber(context, false, number));
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        return BitmapScaler.scale(bitmap, this.avatarSize, this.avatarSize);
    }

    /**
     * The cast means only AvatarInfo instances are handled, and hash keys the letter caches of
     * contact and unknown avatars. A Resources.NotFoundException from any branch, such as an
     * unknown id reaching context.getDrawable in loadBitmap, is answered with the fallback icon
     * over defaultColor.
     */
    public Drawable getDrawable(Context context, AvatarInfoBase avatarInfo, String hash) {
        AvatarInfo info = (AvatarInfo) avatarInfo;
        try {
            switch (info.type) {
                case TYPE_CONFERENCE:
                    return drawConference(context);
                case TYPE_EMERGENCY:
                    return drawEmergency(context, info.resId);
                case TYPE_BUSINESS:
                    return drawBusiness(context, info.logo, info.reverseType, info.name);
                case TYPE_BUSINESS_UNKNOWN_CATEGORY:
                    return drawBusinessUnknownCategory(context, info.name);
                case TYPE_SATELLITE:
                    return drawSatellite(context, info.name);
                case TYPE_PERSON:
                    return drawPerson(context, info.logo, info.name);
                case TYPE_CALLER_PRESENTATION:
                    return drawCallerPresentation(context, info.name);
                case TYPE_UNKNOWN:
                    // Unknown numbers always show "?"; the number still picks the color from the
                    // alternate palette.
                    return drawUnknownLetter(context, "?", info.number, true, hash);
                case TYPE_HIDDEN:
                    return drawHidden(context);
                case TYPE_VOICEMAIL:
                    return drawVoicemail(context);
                case TYPE_M2M_ECALL_NUMBER:
                    return drawMachineToMachine(context, info.name);
                case TYPE_CONTACT:
                    return drawContact(context, info.photo, info.name, info.number, hash);
                case TYPE_SPAM:
                    // create sets TYPE_SPAM only when spamInfo is non-null and flagged, so a spam
                    // info object is present here.
                    return drawSpam(context, info.spamInfo.getSpamType());
                case TYPE_PREMIUM:
                    return drawPremium(context, info.premiumNumberInfo);
                case TYPE_EXTERNAL_PROFILE:
                    return drawExternalProfile(context, info.externalPhoto, info.name);
                default:
                    return drawDefault(context);
            }
        } catch (Resources.NotFoundException e) {
            return drawFallback(context);
        }
    }

    /** A new theme brings new avatar colors: they are read again and the drawn bitmaps dropped. */
    @Override
    public void onThemeChanged(Context context, int themeId) {
        init(context, palette);
        bitmapCache.evictAll();
        typeCache.clear();
    }

    private void init(Context context, int paletteResId) {
        this.palette = paletteResId;
        this.defaultColor = context.getColor(R.color.avatar_default_color);
        this.letterColor = context.getColor(R.color.avatar_letter_color);
    }

    private int avatarSizeResId() {
        return R.dimen.avatar_size;
    }

    private Typeface loadTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    private Bitmap loadBitmap(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        // The drawable is rendered into a fresh avatarSize square, so vector and bitmap icons both
        // become bitmaps of one size.
        Bitmap bitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, avatarSize, avatarSize);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The letter of value alone, on a transparent disc: the color comes when the cached bitmap is
     * shown.
     */
    private Drawable drawLetterDrawable(Context context, int key, String value, int cacheSize) {
        String letter = TextUtils.isEmpty(value) ? "?" : value.substring(0, 1).toUpperCase();
        return new LetterAvatarDrawable(context, letter, Color.TRANSPARENT, this.letterColor, this.typeface);
    }

    /** One cached bitmap per first letter of value and cache size. */
    private int sizedCacheKey(String value, int cacheSize) {
        String letter = TextUtils.isEmpty(value) ? "?" : value.substring(0, 1).toUpperCase();
        // For "alice" with cache size 40 the letter is "A", whose hash is 65, giving 31 * 65 + 40
        // = 2055.
        return 31 * letter.hashCode() + cacheSize;
    }

    private int paletteResId() {
        return palette;
    }

    private int alternatePaletteResId() {
        return R.array.avatar_alternate_colors;
    }

    private int fallbackColorResId() {
        return R.color.avatar_default_color;
    }

    private int fallbackResId() {
        return R.drawable.ic_avatar_person;
    }

    private int satelliteResId() {
        return R.drawable.ic_avatar_satellite;
    }

    private int callerPresentationResId() {
        return R.drawable.ic_private;
    }

    private int voicemailResId() {
        return R.drawable.ic_avatar_voicemail;
    }

    private int conferenceResId() {
        return R.drawable.ic_avatar_conference;
    }

    private int hiddenResId() {
        return R.drawable.ic_avatar_hidden;
    }

    private int businessUnknownResId() {
        return R.drawable.ic_other_logo;
    }

    private int externalProfileResId() {
        return R.drawable.ic_avatar_person;
    }

    private int m2mResId() {
        return R.drawable.ic_avatar_m2m;
    }

    /** The bitmap scaled to width x height and cut to a circle. */
    public static Bitmap roundBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaled = BitmapScaler.scale(bitmap, width, height);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader maps the scaled bitmap from the origin, so the circle reveals the
        // bitmap's own pixels; for non-square sizes the circle uses the shorter side and stays
        // centered.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return out;
    }
}
