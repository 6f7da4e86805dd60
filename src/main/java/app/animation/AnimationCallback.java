/*
 * Memberless type that the fade helpers and listeners accept and pass along.
 */
package app.animation;

public class AnimationCallback {}
