// Stand-in for the vendor theme service listener vivo.app.themeicon.SystemColorWheelListener (vivo
// ROM framework): told the new system colour wheel.
package vivo.app.themeicon;

public interface SystemColorWheelListener {
    void onColorWheelChanged(int[] colorWheel);
}
