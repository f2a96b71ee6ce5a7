package blurwidget;

/**
 * Parameters of a gradient blur; VBlurLinearLayout.setGradientBlurParams does not use them yet.
 */
public class GradientBlurParams {
}
