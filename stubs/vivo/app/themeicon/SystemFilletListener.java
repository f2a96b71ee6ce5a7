// Stand-in for the vendor theme service listener vivo.app.themeicon.SystemFilletListener (vivo ROM
// framework): told the new system corner fillet and fillet level.
package vivo.app.themeicon;

public interface SystemFilletListener {
    void onFilletChanged(int fillet);

    void onFilletLevelChanged(int level);
}
