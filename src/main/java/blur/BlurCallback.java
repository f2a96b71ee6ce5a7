package blur;

/**
 * Told once per BlurMaterialUtils.setBlurEffect call whether the blur material was applied.
 */
public interface BlurCallback {
    void onBlurResult(boolean success);
}
