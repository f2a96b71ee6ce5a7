package material;

/**
 * Told the blur alpha of a VBlurRelativeLayout each time it is set.
 */
public interface BlurAlphaListener {
    void onBlurAlphaChanged(float alpha);
}
