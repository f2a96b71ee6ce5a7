// Stand-in for the vendor theme service listener vivo.app.themeicon.SystemColorListener (vivo ROM
// framework): told the new primary and secondary system colours.
package vivo.app.themeicon;

public interface SystemColorListener {
    void onColorChanged(int primaryColor, int secondaryColor);
}
