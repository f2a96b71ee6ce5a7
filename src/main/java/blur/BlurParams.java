package blur;

/**
 * Optional overrides for BlurMaterialUtils.setBlurEffect. -1 (or -1f for alpha) means "not set".
 */
public class BlurParams {
    public int contentType = -1;
    public int material = -1;
    public float alpha = -1f;
}
