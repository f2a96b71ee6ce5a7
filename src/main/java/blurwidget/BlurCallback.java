package blurwidget;

/**
 * Observer of a VBlurLinearLayout; each method is called when the named state changes.
 */
public interface BlurCallback {
    void onBlurAlphaChanged();

    void onDividerAlphaChanged();

    void onBlurResultChanged();

    void onBackgroundChanged();
}
