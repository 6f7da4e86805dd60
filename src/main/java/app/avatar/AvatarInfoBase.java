package app.avatar;

/**
 * What an avatar factory draws from; AvatarInfo is the one kind.
 */
public interface AvatarInfoBase {
}
