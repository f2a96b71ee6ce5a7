/*
 * Holds a single final reference to a DorroRiaView.
 */
package ui.animation;

import com.vivo.dorroria.ui.DorroRiaView;

//ссылка на DorroRiaView
public final class DorroRiaViewRef {
    public final DorroRiaView view;

    public DorroRiaViewRef(DorroRiaView view) {
        this.view = view;
    }
}
