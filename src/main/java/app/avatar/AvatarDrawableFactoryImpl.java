package app.avatar;

import android.content.Context;

import app.picture.PictureLoader;

import com.orange.phone.R;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.reversedirectory.ReverseDirectoryInfo;
import com.orange.phone.spam.SpamTypeEnum;

/**
 * The app's avatar factory: letters colored from the avatar palette, business logos by category,
 * and one icon each for spam and premium numbers. Letter bitmaps are cached per avatar key.
 */
public class AvatarDrawableFactoryImpl extends AvatarDrawableFactory {
    private static final int LETTER_CACHE_SIZE = 40;

    public AvatarDrawableFactoryImpl(Context context) {
        super(context, R.array.avatar_colors);
    }

    @Override
    public int cacheKeyFor(String key) {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public int cacheSizeFor(String key) {
        return key == null ? 0 : LETTER_CACHE_SIZE;
    }

    @Override
    int getBusinessResId(ReverseDirectoryInfo.Type type) {
        return PictureLoader.getTypePlaceholderResId(type);
    }

    @Override
    int premiumResId(PremiumNumberInfo premiumNumberInfo) {
        return R.drawable.ic_avatar_premium;
    }

    @Override
    int spamResId(SpamTypeEnum spamType) {
        return spamType == SpamTypeEnum.TELEMARKETING ? R.drawable.ic_telemarketing_24_dp : R.drawable.ic_scam_24_dp;
    }
}
